package cc.studio97.opposend;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.studio97.opposend.roll.VerticalSeekBar;
import cc.studio97.opposend.tool.Box;
import cc.studio97.opposend.tool.EncodingDetect;
import cc.studio97.opposend.tool.MyTools;
import cc.studio97.opposend.tool.THE;
import cc.studio97.opposend.tool.TheFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/*
 * txt编辑页
 */
public class TxtActivity extends MyActivity {

    private Context mContext;
    private Box mBox;
    private TheFile mTheFile;
    //本页内容
    private TextView mTvHead, mTvWatch, mTvExit, mTvSave;
    private ScrollView mSV;
    private EditText mET;
    private VerticalSeekBar mSeekBar;
    private Animation mAnimHold, mAnimFade;

    //所有书名
    private ArrayList<String> mBooks;
    private String mPath;
    private File mTxt;
    private CharSequence mTxtStr = "";
    private boolean mIsUserSeeking = false;
    private boolean mIsSeekShow = false;
    private boolean mIsNumShow = true;
    private boolean mIsNeedSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txt);

        // mContext is set only below, so a non-null value means this instance already ran its
        // setup.
        if (mContext != null) {
            return;
        }
        //注入
        mContext = this;
        MyTools.setHeadColor(this, R.color.back_head);
        mBox = Box.getSelf(mContext);
        mTheFile = new TheFile(mContext);
        // 获取路径
        mPath = getIntent().getStringExtra("path");
        if (mPath == null || mPath.equals("")) {
            MyTools.putToastOf5(mContext, "文档读取失败");
            finish();
        }
        //尝试读取
        try {
            mTxt = new File(mPath);
        } catch (Exception e) {
            MyTools.putToastOf5(mContext, "文档读取失败");
            finish();
        }
        //绑定
        bindView();
        bindButton();
        // The watcher is attached before loadTxt, so the initial setText also fires onTextChanged.
        // That is why loadTxt clears mIsNeedSave afterwards.
        bindEdit();
        //加载txt
        loadTxt();
        setAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is read again on every resume so that changes made on the settings page apply on
        // return.
        mIsNumShow = mBox.getTxtNumShow();
        setViewSize();
        headF5();

        mET.requestFocus();
        // 光标定位到末尾
        mET.setSelection(mTxtStr.length());
        //弹出键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mET,InputMethodManager.SHOW_IMPLICIT);
    }

    //绑定
    private void bindView() {
        mTvHead = findViewById(R.id.txt_head_text);
        mSV = findViewById(R.id.txt_sv);
        mSeekBar = findViewById(R.id.txt_sb);
        mET = findViewById(R.id.txt_edit);
        mTvWatch = findViewById(R.id.txt_watch);
        mTvExit = findViewById(R.id.txt_exit);
        mTvSave = findViewById(R.id.txt_save);

        mSeekBar.setVisibility(View.GONE);
    }
    private void bindButton() {
        // 传输到手表
        mTvWatch.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            if (mTxtStr.length() != 0) {
                if (save())
                    doToWatch();
            }else{
                MyTools.putToastOf5(mContext, "内容为空");
            }
        }));
        // 退出编辑
        mTvExit.setOnClickListener(v -> MyTools.click(mContext, v, () -> exit()));
        // 保存修改
        mTvSave.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            if (save()) {
                MyTools.putToastOf5(mContext, "保存成功");
                finish();
            }
        }));
    }
    private void bindEdit() {
        mET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTxtStr = s;
                if(mIsNumShow){
                    headF5();
                }
                // Any edit, even one that restores the old text, counts as unsaved.
                mIsNeedSave = true;
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // 进度条，需保证用户主动滑动时自动跟随，但跟随变化不应影响滑块
        mSV.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // This is skipped while the user drags the bar, so the scroll it causes does not feed
            // back into the slider.
            if (!mIsUserSeeking) {
                // 可滑动高度
                int maxScrollHeight = mSV.getChildAt(0).getHeight() - mSV.getHeight();
                // 滚动比例
                // The multiplication comes before the division so the percentage is not truncated
                // to 0. For example, scrollY 300 with 1200 scrollable pixels gives 25. Content no
                // taller than the view gives 0.
                int progress = maxScrollHeight != 0 ? scrollY * 100 / maxScrollHeight : 0;
                mSeekBar.setProgress(progress);
            }
        });
        // 用户拖动进度条时，同步视图
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mIsUserSeeking) {
                    // 可滑动高度
                    int maxScrollHeight = mSV.getChildAt(0).getHeight() - mSV.getHeight();
                    // 滚动比例
                    int i = progress * maxScrollHeight / 100;
                    mSV.scrollTo(0, i);
                    mSV.smoothScrollTo(0, i);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 启用用户控制
                mIsUserSeeking = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 禁用用户控制
                mIsUserSeeking = false;
            }
        });
        // 正文上滑与下滑显示进度条
        mSV.setOnTouchListener((v, e) -> {
            if (!mIsUserSeeking) {
                if (e.getAction() == MotionEvent.ACTION_MOVE || e.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
                    // 显示进度条
                    seekShow();
                } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 隐藏进度条
                    seekHide();
                }
            }
            // Returning false lets the scroll view still handle the touch itself.
            return false;
        });
        // 进度条上滑与下滑显示进度条
        mSeekBar.setOnTouchListener((v, e) -> {
            if (mIsUserSeeking) {
                if (e.getAction() == MotionEvent.ACTION_MOVE || e.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
                    // 显示进度条
                    seekShow();
                } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 隐藏进度条
                    seekHide();
                }
            }
            // Returning false keeps the seek bar's own drag handling.
            return false;
        });
    }

    //设置字样
    private void setViewSize() {
        int size = mBox.getTxtSize();
        mTvHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        mET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
    //加载txt
    private void loadTxt() {
        read();
        mET.setText(mTxtStr);
        // 光标定位到末尾
        mET.setSelection(mTxtStr.length());
        mIsNeedSave = false;
    }
    //滚动条动画
    private void setAnim() {
        // mAnimHold holds the bar at full opacity for 1900 ms, then mAnimFade fades it out over
        // 600 ms. Each step checks mIsSeekShow, so a new touch during either step cancels the hide.
        mAnimFade = new AlphaAnimation(1.0f, 0.0f);
        mAnimFade.setDuration(600);
        mAnimFade.setAnimationListener(MyTools.getAnimEnd(()->{
            if (!mIsSeekShow) {
                mSeekBar.setAlpha(0.0f);
                mSeekBar.setVisibility(View.GONE);
            }
        }));
        mAnimHold = new AlphaAnimation(1.0f, 1.0f);
        mAnimHold.setDuration(1900);
        mAnimHold.setAnimationListener(MyTools.getAnimEnd(()->{
            if (!mIsSeekShow) {
                mSeekBar.startAnimation(mAnimFade);
            }
        }));
    }

    // 刷新头标题
    private void headF5() {
        // The title shows the name large and, when enabled, the character count small. For
        // example, 120 chars gives "(120)".
        String head = "<big>" + getIntent().getStringExtra("name") + " </big>";
        if (mIsNumShow) {
            head += "<small>(" + mTxtStr.length() + ")</small>";
        }
        mTvHead.setText(Html.fromHtml(head, Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * ~~~~~~~~~~  重写返回、按钮动作  ~~~~~~~~~~
     */
    @Override
    public void onBackPressed() {
        // With no unsaved changes the page closes at once; otherwise the user must confirm the
        // discard.
        if (!mIsNeedSave) {
            finish();
            super.onBackPressed();
        } else {
            MyTools.askDel(mContext, "提示", "所做的更改尚未保存，确定要退出编辑吗？", this::finish);
        }
    }
    //退出编辑
    private void exit() {
        if (!mIsNeedSave) {
            finish();
        } else {
            MyTools.askDel(mContext, "提示", "所做的更改尚未保存，确定要退出编辑吗？", this::finish);
        }
    }
    /**
     * ~~~~~~~~~~  读写修改txt  ~~~~~~~~~~
     */
    //读取txt
    private void read() {
        try {
            // The file's own detected encoding is used so that save can write back in the same
            // encoding.
            InputStreamReader isr = new InputStreamReader(new FileInputStream(mTxt), EncodingDetect.getJavaEncode(mTxt.getPath()));
            try (FileInputStream head = new FileInputStream(mTxt.getPath())) {
                head.read(new byte[3]);
            }
            // 字符流
            BufferedReader br = new BufferedReader(isr);
            //缓冲
            StringBuilder sb = new StringBuilder();
            int data;
            // 获取每个字符
            while ((data = br.read()) != -1) {
                // Each read returns one UTF-16 unit, so the length shown in the title counts
                // units.
                sb.append((char) data);
            }
            mTxtStr = sb;
            br.close();
        }catch (Exception e) {
            MyTools.putToastOf5(mContext, "文档读取失败");
            finish();
        }
    }
    //保存
    private boolean save() {
        try {
            //用流覆写: the encoding is read before the stream empties the file
            String encode = EncodingDetect.getJavaEncode(mTxt.getPath());
            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(mTxt), encode);
            // 字符流
            try (BufferedWriter bw = new BufferedWriter(osw)) {
                // 输出字符串
                bw.write(mTxtStr.toString());
            }
            return true;
        } catch (Exception e) {
            // The edits stay on screen, so the user can try again.
            MyTools.putToastOf5(mContext, "保存失败");
            return false;
        }
    }
    /**
     * ~~~~~~~~~~  进度条显示与隐藏  ~~~~~~~~~~
     */
    private void seekShow() {
        if (!mIsSeekShow) {
            mIsSeekShow = !mIsSeekShow;
            // Cancelling a pending hold or fade keeps the bar from vanishing while it is shown
            // again.
            mSeekBar.clearAnimation();
            mSeekBar.setAlpha(1.0f);
            mSeekBar.setVisibility(View.VISIBLE);
        }
    }
    private void seekHide() {
        if (mIsSeekShow) {
            // Any running animation is cleared first so the hold and fade sequence always restarts
            // from the beginning.
            mSeekBar.clearAnimation();
            mIsSeekShow = !mIsSeekShow;
            mSeekBar.startAnimation(mAnimHold);
        }
    }
    /**
     * ~~~~~~~~~~  进入蓝牙传输  ~~~~~~~~~~
     */
    private void doToWatch() {
        MyTools.ask(mContext, "提示", "是否要将此文档传输到手表？", "确定", "取消", true,
                () -> {
                    mBooks = new ArrayList<>();
                    String name = mTxt.getName();
                    // The last four characters are dropped as the extension; for example,
                    // "book.txt" gives "book".
                    name = name.substring(0, name.length() - 4);
                    // Each entry is "name//path relative to mHome without .txt"; for example,
                    // mHome + "/a/book.txt" gives "book//a/book".
                    mBooks.add(name + "//" + mPath.replace(mTheFile.mHome + "/", "").replaceFirst("\\.txt$", ""));
                    if (MyTools.seeBlueQx(mContext)) {
                        // 已有权限时直接传输，否则在授权结果回调中传输
                        MyTools.startWatch(mContext, mBooks, false);
                    }
                },
                () -> {
                    //不执行别的
                });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied permission stops the transfer. When all are granted, the transfer uses
        // the mBooks built in doToWatch.
        if (requestCode == THE.CODE_REQUEST_PER) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    MyTools.putToastOf5(mContext, "未授予相关权限");
                    return;
                }
            }
            MyTools.putToastOf5(mContext, "授权成功，可以尝试传输了");
            MyTools.startWatch(mContext, mBooks, false);
        }
    }
}
