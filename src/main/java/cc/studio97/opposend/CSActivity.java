/*
 * Runs a transfer screen that binds to WatchService and, once connected, hands it this activity,
 * the "books" list and the "xc" flag through startCS. Its public methods setMod, setIng and toRun
 * post their work to the main thread, so callers on other threads can switch the button layout,
 * update the status text and schedule tasks. The mode number in mMod decides what each button does
 * and whether back is allowed, and setNY supplies the actions for mode 2. mIsLive stays true until
 * the screen is destroyed.
 */
package cc.studio97.opposend;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.studio97.opposend.tool.MyTools;

import java.util.ArrayList;

public class CSActivity extends MyActivity {

    private CSActivity mContext;
    private TextView mTVIng;
    private ProgressBar mPB;
    private LinearLayout mPan1, mPan2;
    private TextView mTV, mTVL, mTVR;

    private ArrayList<String> mBooks;
    private boolean mIsXC;
    /**
     * Starts at 1 so back is refused from launch, though both button panels stay hidden until
     * setMod is first called.
     */
    private int mMod = 1;

    public void setMod(int mod) {
        mMod = mod;
        // The posted block reads mMod when it runs, not when it is posted, so two quick calls both
        // apply the latest mode; values other than 0, 1, 2 and 7 change only mMod and leave the
        // views as they were.
        runOnUiThread(() -> {
            switch (mMod) {
                // Mode 0 offers back and retry with no progress bar.
                case 0:
                    mTVL.setText("返 回");
                    mTVR.setText("重 试");
                    mPan1.setVisibility(View.GONE);
                    mPan2.setVisibility(View.VISIBLE);
                    mPB.setVisibility(View.GONE);
                    break;
                // Mode 1 shows a single cancel button over a running progress bar.
                case 1:
                    mTV.setText("取 消");
                    mPan1.setVisibility(View.VISIBLE);
                    mPan2.setVisibility(View.GONE);
                    mPB.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTVL.setText("取 消");
                    mTVR.setText("确 定");
                    mPan1.setVisibility(View.GONE);
                    mPan2.setVisibility(View.VISIBLE);
                    mPB.setVisibility(View.GONE);
                    break;
                case 7:
                    mTV.setText("O K");
                    mPan1.setVisibility(View.VISIBLE);
                    mPan2.setVisibility(View.GONE);
                    mPB.setVisibility(View.GONE);
                    break;
            }
        });
    }

    private Runnable mXcY, mXcN;

    /**
     * Actions for mode 2: xcN runs from the left button and xcY from the right. Both return to
     * mode 1 first, so an action that asks again keeps its own mode.
     */
    public void setNY(Runnable xcN, Runnable xcY) {
        mXcN = xcN;
        mXcY = xcY;
    }

    private ServiceConnection mConnection;
    private WatchService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs);
        mContext = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MyTools.setHeadColor(mContext, R.color.aim);
        Intent intent = getIntent();
        mIsXC = intent.getBooleanExtra("xc", false);
        mBooks = intent.getStringArrayListExtra("books");
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared so a lost connection leaves no stale service reference.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = ((WatchService.MyBinder) service).getService();
                mService.startCS(mContext, mBooks, mIsXC);
            }
        };
        // Views are bound before the service is bound, because the connection callback can call
        // setMod and setIng, which touch these views.
        bindView();
        start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // Only mode 1 blocks back; in every other mode it closes the screen.
        if (mMod == 1) {
            MyTools.putToastOf5(mContext, "如需停止传输，请点击取消按钮。");
        } else {
            finish();
            super.onBackPressed();
        }
    }

    private void bindView() {
        mTVIng = findViewById(R.id.cs_ing);
        mPB = findViewById(R.id.cs_pb);
        mPan1 = findViewById(R.id.cs_but1_pan);
        mPan2 = findViewById(R.id.cs_but2_pan);
        mTV = findViewById(R.id.cs_but);
        mTVL = findViewById(R.id.cs_but_l);
        mTVR = findViewById(R.id.cs_but_r);
        mPan1.setVisibility(View.GONE);
        mPan2.setVisibility(View.GONE);
        // The single button closes the screen whether it reads cancel (mode 1) or OK (mode 7).
        mTV.setOnClickListener(v -> MyTools.click(mContext, v, () -> finish()));
        mTVL.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            switch (mMod) {
                case 0:
                    finish();
                    break;
                case 2:
                    setMod(1);
                    mXcN.run();
                    break;
            }
        }));
        mTVR.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            switch (mMod) {
                case 0:
                    // In mode 0 the right button asks the service to try again through gogogo; the
                    // screen stays open.
                    mService.gogogo();
                    break;
                case 2:
                    setMod(1);
                    mXcY.run();
                    break;
            }
        }));
    }

    private void start() {
        Intent service = new Intent(mContext, WatchService.class);
        mContext.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(mConnection);
        // Set after unbinding, so anything polling mIsLive sees false once the screen is gone.
        mIsLive = false;
        super.onDestroy();
    }

    public void setIng(String s) {
        runOnUiThread(() -> mTVIng.setText(s));
    }

    public boolean mIsLive = true;

    public void toRun(long times, Runnable go) {
        if (times == 0L) {
            // Both paths run go on the main thread; times is a delay in milliseconds, so
            // toRun(1500, r) runs r about 1.5 seconds later.
            new Handler(getMainLooper()).post(go);
        } else {
            new Handler(getMainLooper()).postDelayed(go, times);
        }
    }

}
