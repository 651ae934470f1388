package cc.studio97.opposend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.studio97.opposend.tool.Box;
import cc.studio97.opposend.tool.MyTools;

/*
 * 设置页
 */
public class SettingsActivity extends MyActivity {

    private Context mContext;
    private Box mBox;
    //本页内容
    private TextView mTvSizeL, mTvSize, mTvSizeR, mTvShowL, mTvShow, mTvShowR, mTvWatchL, mTvWatch, mTvWatchR;
    private TextView mTvVersion, mTvOpenL, mTvOpen, mTvOpenR;
    private LinearLayout mPanDel, mPanHelp, mPanHelp2, mPanYsq, mPanFk;

    private int mSize = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        //注入
        mContext = this;
        MyTools.setHeadColor(this, R.color.back_head);
        mBox = Box.getSelf(mContext);
        //其他设置
        bindView();
        bindData();
        bindButton();
    }

    //绑定控件
    private void bindView() {
        mTvSizeL = findViewById(R.id.set_size_left);
        mTvSize = findViewById(R.id.set_size);
        mTvSizeR = findViewById(R.id.set_size_right);
        mTvShowL = findViewById(R.id.set_show_left);
        mTvShow = findViewById(R.id.set_show);
        mTvShowR = findViewById(R.id.set_show_right);
        mTvWatchL = findViewById(R.id.set_watch_left);
        mTvWatch = findViewById(R.id.set_watch);
        mTvWatchR = findViewById(R.id.set_watch_right);
        mTvOpenL = findViewById(R.id.set_open_left);
        mTvOpen = findViewById(R.id.set_open);
        mTvOpenR = findViewById(R.id.set_open_right);

        mTvVersion = findViewById(R.id.set_version);
        mPanHelp = findViewById(R.id.set_pan_help);
        mPanHelp2 = findViewById(R.id.set_pan_help2);
        mPanDel = findViewById(R.id.set_pan_del);
        mPanYsq = findViewById(R.id.set_pan_ysq);
        mPanFk = findViewById(R.id.set_pan_fk);
    }

    //显示数据
    private void bindData() {
        // The buttons step from the stored size, not the default 18. The 14 to 24 check runs only
        // on taps, so a stored value outside that range is shown as it is.
        mSize = mBox.getTxtSize();
        mTvSize.setText(mSize + "");

        mTvShow.setText(mBox.getTxtNumShow()?"开":"关");
        mTvWatch.setText(mBox.getWatchBut()?"开":"关");
        mTvOpen.setText(mBox.getAutoOpen()?"开":"关");
        mTvVersion.setText("Version: " + MyTools.getAppVersionName(mContext));
    }

    //绑定按钮动作
    private void bindButton() {
        mTvSizeL.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            mSize--;
            // The size is kept within 14 to 24. A tap past a bound only pulls the counter back,
            // with nothing stored or redrawn. For example, at 14 a left tap makes 13, which is
            // reset to 14, and the box keeps 14.
            if (mSize < 14) {
                mSize = 14;
            } else {
                mBox.setTxtSize(mSize);
                mTvSize.setText(mSize + "");
            }
        }));
        mTvSizeR.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            mSize++;
            if (mSize > 24) {
                mSize = 24;
            } else {
                mBox.setTxtSize(mSize);
                mTvSize.setText(mSize + "");
            }
        }));
        // Both arrows on a row toggle the same setting; neither sets a fixed on or off.
        mTvShowL.setOnClickListener(v -> MyTools.click(mContext, v, this::changeShow));
        mTvShowR.setOnClickListener(v -> MyTools.click(mContext, v, this::changeShow));
        mTvWatchL.setOnClickListener(v -> MyTools.click(mContext, v, this::changeWatch));
        mTvWatchR.setOnClickListener(v -> MyTools.click(mContext, v, this::changeWatch));
        mTvOpenL.setOnClickListener(v -> MyTools.click(mContext, v, this::changeOpen));
        mTvOpenR.setOnClickListener(v -> MyTools.click(mContext, v, this::changeOpen));
        // The cached page progress is deleted only after the user confirms.
        mPanDel.setOnClickListener(v -> MyTools.click(mContext, v, () ->
                MyTools.askDel(mContext, "提示", "确定要删除全部阅读页数进度的缓存记录吗？", () -> mBox.delAllTextTemp())));
        mPanHelp.setOnClickListener(v -> MyTools.click(mContext, v, () ->
                startActivity(new Intent(mContext, HelpActivity.class))));
        mPanHelp2.setOnClickListener(v -> MyTools.click(mContext, v, () ->
                startActivity(new Intent(mContext, Help2Activity.class))));
        // Agreeing keeps everything as it is. Declining clears the user flag in the box and closes
        // this page.
        mPanYsq.setOnClickListener(v -> MyTools.click(mContext, v, () -> MyTools.askYsq(mContext,
                () -> {},
                () -> {
                    mBox.setUser(false);
                    MyTools.putToastOf5(mContext, "不同意隐私政策，将无法使用腕读传输助手APP");
                    finish();
                })));
        mPanFk.setOnClickListener(v -> MyTools.click(mContext, v, () -> MyTools.ask(mContext, "意见反馈", "是否要通过电子邮件进行反馈？", "确定", "取消", true,
                () -> {
                    try {
                        // Subject and body are URI-encoded so that non-ASCII text survives inside
                        // the mailto query.
                        String mailto = "mailto:feedback@mail.example?subject="
                                + Uri.encode("【APP反馈】") + "&body="
                                + Uri.encode("（请在此输入您的反馈内容）");
                        Uri uri = Uri.parse(mailto);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        // 防止部分机型（默认）未设置电子邮件
                    }
                },
                () -> {
                    //不执行别的
                })));
    }

    //按钮动作
    private void changeShow() {
        // The new state comes from the box rather than the label, so the toggle always flips what
        // is stored.
        boolean isOn = !mBox.getTxtNumShow();
        mBox.setTxtNumShow(isOn);
        mTvShow.setText(isOn?"开":"关");
    }
    private void changeWatch() {
        boolean isOn = !mBox.getWatchBut();
        mBox.setWatchBut(isOn);
        mTvWatch.setText(isOn?"开":"关");
    }
    private void changeOpen() {
        boolean isOn = !mBox.getAutoOpen();
        mBox.setAutoOpen(isOn);
        mTvOpen.setText(isOn?"开":"关");
    }
}
