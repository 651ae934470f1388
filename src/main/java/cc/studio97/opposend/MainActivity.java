/*
 * Entry screen: stores the screen height in THE.TOAST_NUM and copies the watch name and MAC from
 * Box into THE, then on each resume either asks for privacy-policy consent or forwards to
 * HomeActivity.
 */
package cc.studio97.opposend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import cc.studio97.opposend.tool.Box;
import cc.studio97.opposend.tool.MyTools;
import cc.studio97.opposend.tool.THE;

public class MainActivity extends MyActivity {

    private Context mContext;
    private Box mBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        THE.TOAST_NUM = metrics.heightPixels;
        MyTools.setHeadColor(mContext, R.color.back);
        mBox = Box.getSelf(mContext);
        THE.WATCH_NAME = mBox.getWatchName();
        THE.WATCH_MAC = mBox.getWatchMac();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume, so consent is asked again whenever the screen returns while getUser
        // is still false.
        if (!mBox.getUser()) {
            doYsq();
        } else {
            goHome();
        }
    }

    private void doYsq() {
        // Agreeing records consent with setUser(true) before leaving for home; refusing shows a
        // toast and closes the app screen.
        MyTools.askYsq(mContext, () -> { // 用户同意隐私政策
            mBox.setUser(true);
            goHome();
        }, () -> { // 用户不同意隐私政策
            MyTools.putToastOf5(mContext, "不同意隐私政策，将无法使用腕读传输助手APP");
            finish();
        });
    }

    private void goHome() {
        goIntent(new Intent(mContext, HomeActivity.class));
    }

    private void goIntent(Intent intent) {
        startActivity(intent);
        // Zero animations make the hand-off instant, and finishing removes this screen so back
        // from home does not return to it.
        overridePendingTransition(0, 0);
        finish();
    }
}
