/*
 * Shows a text file as numbered pages in a scrollable reader, with a page counter, a fading seek
 * bar and an option to send the document to a watch. onCreate reads the path and book key from the
 * intent, binds views and listeners, then read() starts a background thread that splits the file
 * into 5000-character pages. That thread posts messages to MyHandler on the main thread, which
 * restores the saved page and updates the counter. The page index mNow is 1-based and is saved
 * through Box on each page turn and on pause.
 */
package cc.studio97.opposend;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReadActivity extends MyActivity {
    private Animation mAnimHold, mAnimFade;
    private ArrayList<String> mBooks;
    private Box mBox;
    private Context mContext;
    /**
     * Created in onCreate and bound to the main thread's looper, so loader messages are handled
     * where views may be touched.
     */
    private Handler mHandler;
    private String mPath;
    private ScrollView mSV;
    private VerticalSeekBar mSeekBar;
    private TheFile mTheFile;
    private TextView mTvHead, mTvTxt, mTvWatch, mTvLeft, mTvPage, mTvRight;
    private File mTxt;
    private boolean mIsSeekShow = false, mIsUserSeeking = false;
    private List<String> mPages = new ArrayList<>();
    /**
     * The current 1-based page; 0 means no page has been shown yet, which MyHandler uses to show
     * page 1.
     */
    private int mNow = 0;
    private String mBook = "";
    /**
     * A saved page still waiting to be restored; MyHandler resets it to 0 once it has been
     * applied.
     */
    private int mBoxPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        // mContext doubles as an already-initialized flag, so the setup below runs once per
        // instance.
        if (mContext != null)
            return;
        mContext = this;
        MyTools.setHeadColor(this, R.color.back_head);
        mBox = Box.getSelf(mContext);
        mTheFile = new TheFile(mContext);

        mBook = getIntent().getStringExtra("book");
        // Looks up the page saved under this book key; it is applied later, once enough pages have
        // loaded.
        mBoxPage = mBox.getTextTemp(mBook);

        mPath = getIntent().getStringExtra("path");
        if (mPath == null || mPath.equals("")) {
            MyTools.putToastOf5(mContext, "文档读取失败");
            finish();
            return;
        }
        try {
            mTxt = new File(mPath);
        } catch (Exception e) {
            MyTools.putToastOf5(mContext, "文档读取失败");
            finish();
            return;
        }
        mHandler = new MyHandler();

        bindView();
        bindButton();
        bindEdit();
        setAnim();
        read();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The text size is read again on each resume, so a size changed in Box shows on return.
        setViewSize();
        headF5();
    }

    @Override
    protected void onPause() {
        super.onPause();
        savePage();
    }

    private void bindView() {
        mTvHead = findViewById(R.id.read_head_text);
        mSV = findViewById(R.id.read_sv);
        mSeekBar = findViewById(R.id.read_sb);
        mTvTxt = findViewById(R.id.read_text);
        mTvWatch = findViewById(R.id.read_watch);
        mTvLeft = findViewById(R.id.read_left);
        mTvPage = findViewById(R.id.read_page);
        mTvRight = findViewById(R.id.read_right);
        mSeekBar.setVisibility(View.GONE);
    }

    private void bindButton() {
        mTvWatch.setOnClickListener(v -> MyTools.click(mContext, v, () -> doToWatch()));
        mTvLeft.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            // toPage clamps the target, so turning back from page 1 stays on page 1.
            toPage(mNow - 1);
            savePage();
        }));
        mTvPage.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            Intent intent = new Intent(mContext, InputActivity.class);
            intent.putExtra("isNum", true);
            intent.putExtra("title", "页数跳转");
            intent.putExtra("show", "请输入要跳转的页数(当前" + mNow + "/" + mPages.size() + ")：");
            startActivityForResult(intent, THE.CODE_INPUT_PAGE);
        }));
        mTvRight.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            toPage(mNow + 1);
            savePage();
        }));
    }

    private void bindEdit() {
        // Maps the scroll offset to 0–100. For example, with content 3000 px tall in a 1000 px
        // view, the maximum is 2000, so scrollY 500 gives progress 25. The check on mIsUserSeeking
        // stops the bar and the view from driving each other in a loop.
        mSV.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (!mIsUserSeeking) {
                int maxHeight = mSV.getChildAt(0).getHeight() - mSV.getHeight();
                mSeekBar.setProgress(maxHeight != 0 ? 100 * scrollY / maxHeight : 0);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mIsUserSeeking) {
                    int maxHeight = mSV.getChildAt(0).getHeight() - mSV.getHeight();
                    // This is the inverse mapping: progress 25 × 2000 / 100 = 500 px.
                    mSV.scrollTo(0, progress * maxHeight / 100);
                    mSV.smoothScrollTo(0, progress * maxHeight / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsUserSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsUserSeeking = false;
            }
        });
        mSV.setOnTouchListener((v, event) -> {
            if (!mIsUserSeeking) {
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_POINTER_DOWN)
                    seekShow();
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    seekHide();
            }
            // Returning false lets the ScrollView still scroll normally; the listener only shows
            // or hides the bar.
            return false;
        });
        mSeekBar.setOnTouchListener((v, event) -> {
            if (mIsUserSeeking) {
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_POINTER_DOWN)
                    seekShow();
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    seekHide();
            }
            return false;
        });
    }

    private void setViewSize() {
        // Both the header and the body use the same size from Box, in dip units.
        int size = mBox.getTxtSize();
        mTvHead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        mTvTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    private void setAnim() {
        mAnimFade = new AlphaAnimation(1, 0);
        mAnimFade.setDuration(600);
        mAnimFade.setAnimationListener(MyTools.getAnimEnd(() -> {
            if (!mIsSeekShow) {
                mSeekBar.setAlpha(0);
                mSeekBar.setVisibility(View.GONE);
            }
        }));
        // An alpha of 1 to 1 changes nothing visible; it only holds the bar for 1900 ms before
        // mAnimFade fades it over 600 ms.
        mAnimHold = new AlphaAnimation(1, 1);
        mAnimHold.setDuration(600 * 3 + 100);
        mAnimHold.setAnimationListener(MyTools.getAnimEnd(() -> {
            if (!mIsSeekShow) {
                mSeekBar.startAnimation(mAnimFade);
            }
        }));
    }

    private void headF5() {
        String str = "<big>" + getIntent().getStringExtra("name") + " </big>";
        mTvHead.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * A num of -1 shows a fixed over-range label instead of a count; either label appears only
     * when Box's number display option is on.
     */
    private void headF5(int num) {
        String str = "<big>" + getIntent().getStringExtra("name") + " </big>";
        if (num == -1) {
            if (mBox.getTxtNumShow())
                str += "<small>(>2147483647)</small>";
        } else {
            if (mBox.getTxtNumShow())
                str += "<small>(" + num + ")</small>";
        }
        mTvHead.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == THE.CODE_INPUT_PAGE && data != null) {
            try {
                int i = Integer.parseInt(data.getStringExtra("name"));
                // Only values above the page count are clamped here; toPage raises zero or
                // negative input to 1.
                toPage(i > mPages.size() ? mPages.size() : i);
                savePage();
            } catch (Exception e2) {
                // Reached when the returned text is null or is not an integer.
                MyTools.putToastOf5(mContext, "输入的不是页数");
            }
        }
    }

    private void read() {
        // Shared with the loader thread, which appends while the user turns pages.
        mPages = Collections.synchronizedList(new ArrayList<>());
        new Thread(() -> {
            try {
                // The charset comes from EncodingDetect, so files in different encodings decode to
                // the same Java chars.
                InputStreamReader isr = new InputStreamReader(new FileInputStream(mTxt), EncodingDetect.getJavaEncode(mTxt.getPath()));
                // 获取前三个字节
                try (FileInputStream head = new FileInputStream(mTxt.getPath())) {
                    head.read(new byte[3]);
                }
                BufferedReader br = new BufferedReader(isr);
                int MAX = 5000;
                StringBuilder page = new StringBuilder();

                int c, thisPage = 0;
                // Characters are read one at a time. Each page grows until it reaches exactly MAX
                // characters, so every page except the last holds 5000.
                while ((c = br.read()) != -1) {
                    page.append((char) c);
                    if (page.length() >= MAX) {
                        mPages.add(page.toString());
                        // A progress message goes out after the 1st, 51st, 101st… full page, which
                        // lets reading start before a long file has finished loading.
                        if (thisPage % 50 == 0)
                            mHandler.sendEmptyMessage(0);
                        thisPage++;
                        page = new StringBuilder();
                    }
                }
                // Keeps the trailing partial page. An empty file adds no page at all.
                if (page.length() != 0) {
                    mPages.add(page.toString());
                }
                // Message 1 marks the end of loading and makes the handler compute the character
                // count.
                mHandler.sendEmptyMessage(1);
                br.close();
            } catch (Exception e) {
                MyTools.putToastOf5(mContext, "文档读取失败");
                finish();
            }
        }).start();
    }

    private void toPage(int to) {
        mNow = to;
        int maxPage = mPages.size();
        // Clamps to 1..size; with an empty list, mNow stays 1 and the get below throws. That
        // exception is swallowed, so the shown text stays unchanged.
        if (mNow < 1) mNow = 1;
        else if (mNow > maxPage) mNow = maxPage;

        try {
            mTvTxt.setText(mPages.get(mNow - 1));
            // Each new page starts from its top.
            mSV.smoothScrollTo(0, 0);
        } catch (Exception e2) {
        }

        mTvPage.setText(mNow + "/" + mPages.size());
    }

    private void savePage() {
        // Without a book key the position is not stored.
        if (mBook != null && !mBook.equals(""))
            mBox.setTextTemp(mBook, mNow);
    }

    private void seekShow() {
        if (!mIsSeekShow) {
            mIsSeekShow = true;
            // Clears any hold or fade still running, so a new touch brings the bar back at once at
            // full opacity.
            mSeekBar.clearAnimation();
            mSeekBar.setAlpha(1);
            mSeekBar.setVisibility(View.VISIBLE);
        }
    }

    private void seekHide() {
        if (mIsSeekShow) {
            mSeekBar.clearAnimation();
            mIsSeekShow = false;
            // Starts the delay before hiding; if seekShow runs first, both animation listeners see
            // mIsSeekShow and leave the bar visible.
            mSeekBar.startAnimation(mAnimHold);
        }
    }

    private void doToWatch() {
        MyTools.ask(mContext, "提示",
                "是否要将此文档传输到手表？", "确定", "取消", true,
                () -> {
                    mBooks = new ArrayList<>();
                    String name = mTxt.getName();
                    // Drops the last four characters of the file name, which assumes a
                    // four-character extension such as ".txt".
                    name = name.substring(0, name.length() - 4);
                    // Builds an entry as name + "//" + path relative to mTheFile.mHome, without
                    // ".txt". For example, with home "/h" and path "/h/a/b.txt", the entry is
                    // "b//a/b".
                    mBooks.add(name + "//" + mPath.replace(mTheFile.mHome + "/", "").replaceFirst("\\.txt$", ""));
                    // mBooks is kept in a field, so onRequestPermissionsResult can start the same
                    // transfer after permission is granted.
                    if (MyTools.seeBlueQx(mContext)) {
                        MyTools.startWatch(mContext, mBooks, false);
                    }
                }, () -> {
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == THE.CODE_REQUEST_PER) {
            // A single denied permission is enough to stop the transfer with a toast.
            for (int qx : grantResults)
                if (qx != PackageManager.PERMISSION_GRANTED) {
                    MyTools.putToastOf5(mContext, "未授予相关权限");
                    return;
                }
            MyTools.putToastOf5(mContext, "授权成功，可以尝试传输了");
            MyTools.startWatch(mContext, mBooks, false);
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread for each progress message and for the final one. It restores
            // the saved page, once, when enough pages have loaded to reach it. Otherwise it keeps the
            // current page, or shows page 1 if nothing is shown yet.
            if (mBoxPage > 0 && mBoxPage <= mPages.size()) {
                toPage(mBoxPage);
                mBoxPage = 0;
            } else if (mNow == 0)
                toPage(1);
            mTvPage.setText(mNow + "/" + mPages.size());
            if (msg.what == 1) {
                // The total number of characters equals the full pages × 5000 plus the length of
                // the last page. For 3 pages with a last page of 120 characters: 2 × 5000 + 120 =
                // 10120. For an empty list, page is -1, so get throws and the -1 label is shown.
                int page = mPages.size() - 1;
                try {
                    headF5(page * 5000 + mPages.get(page).length());
                } catch (Exception e) {
                    headF5(-1);
                }
            }
        }
    }

}
