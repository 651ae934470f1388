/*
 * Text-entry screen configured by intent extras: a title and hint text, an optional number-only
 * keyboard, and a starting value "o". On confirm it validates the trimmed input and returns result
 * code 1 with the original value, the entered name and the isFolder flag echoed back, so the
 * caller gets back both the old value and the new one.
 */
package cc.studio97.opposend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cc.studio97.opposend.tool.MyTools;

public class InputActivity extends MyActivity {

    private Context mContext;

    private boolean mIsFolder;
    private boolean mIsNum;
    private String mTitle, mShow, mO;

    private TextView mTvTitle, mTvShow;
    private TextView mTvN, mTvY;
    private EditText mET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        mContext = this;
        MyTools.setHeadColor(this, R.color.back_head);
        mIsFolder = false;
        mIsNum = false;
        mTitle = "";
        mShow = "";
        mO = "";
        Intent intent = getIntent();
        mIsFolder = intent.getBooleanExtra("isFolder", false);
        mIsNum = intent.getBooleanExtra("isNum", false);
        mTitle = intent.getStringExtra("title");
        mShow = intent.getStringExtra("show");
        mO = intent.getStringExtra("o");
        // mO must not be null because onResume calls length() on it.
        if (mO == null) mO = "";
        bindView();
        bindData();
        bindButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs 300 ms later on the main thread; each resume refills the field with mO, so text
        // typed before leaving the screen is replaced, and the cursor is placed at the end.
        new Handler().postDelayed(() -> {
            mET.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mET, InputMethodManager.SHOW_IMPLICIT);
            mET.setText(mO);
            mET.setSelection(mO.length());
        }, 300L);
    }

    private void bindView() {
        mTvTitle = findViewById(R.id.input_title);
        mTvShow = findViewById(R.id.input_show);
        mTvN = findViewById(R.id.input_n);
        mTvY = findViewById(R.id.input_y);
        mET = findViewById(R.id.input_edit);
    }

    private void bindData() {
        mTvTitle.setText(mTitle);
        mTvShow.setText(mShow);
        // Without isNum the field keeps the input type set in the layout.
        if (mIsNum) {
            mET.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    private void bindButton() {
        // Cancel finishes without setResult, so the caller gets the default canceled result and no
        // data.
        mTvN.setOnClickListener(v -> MyTools.click(mContext, v, () -> finish()));
        mTvY.setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            String name = mET.getText().toString().trim();
            if (see(name)) {
                Intent intent = new Intent();
                intent.putExtra("o", mO);
                intent.putExtra("name", name);
                intent.putExtra("isFolder", mIsFolder);
                // Result code 1 is used, not RESULT_OK, so the caller must check for 1.
                setResult(1, intent);
                finish();
            } else {
                // Invalid input is wiped so the user starts over after the toast.
                mET.setText("");
            }
        }));
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: "" fails as
     * empty, "a.b" fails on the dot, "a/b" fails the special-character check, and "book1" passes.
     */
    private boolean see(String s) {
        if (s.length() == 0) {
            MyTools.putToastOf5(mContext, "输入不得为空");
            return false;
        }
        if (s.contains(".")) {
            MyTools.putToastOf5(mContext, "输入不得包含小数点");
            return false;
        }
        if (s.contains("/") || s.contains("\\") || s.contains(":") || s.contains("*") || s.contains("?") || s.contains("\"") || s.contains("<") || s.contains(">") || s.contains("|")) {
            MyTools.putToastOf5(mContext, "输入不得包含特殊符号");
            return false;
        }
        return true;
    }
}
