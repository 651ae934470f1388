package cc.studio97.opposend;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.studio97.opposend.tool.Box;
import cc.studio97.opposend.tool.MyTools;
import cc.studio97.opposend.tool.THE;
import cc.studio97.opposend.tool.TheFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 首页：浏览文档文件夹，打开、新建、导入、复制、移动、删除、重命名与传输
 */
public class HomeActivity extends MyActivity {

    /** Modes: normal, rows selected, items held for pasting. */
    private static final int MOD_DEF = 0, MOD_OPT = 1, MOD_PASTE = 2;

    private Context mContext;
    private Box mBox;
    private TheFile mTheFile;
    private TextView mTvTitle, mTvNone, mTvWatchName;
    private View mPanA, mPanB, mPanC, mPanXC, mPanWatchName;
    private final Adapter mAdapter = new Adapter();

    /** Folders below mHome down to the one shown. */
    private final List<String> mLPath = new ArrayList<>();
    private List<File> mFiles = new ArrayList<>();
    private final List<File> mOpt = new ArrayList<>();
    private List<File> mHeld = new ArrayList<>();
    private boolean mIsMove;
    private int mMod = MOD_DEF;
    private ArrayList<String> mBooks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mContext = this;
        MyTools.setHeadColor(this, R.color.back_head);
        mBox = Box.getSelf(mContext);
        mTheFile = new TheFile(mContext);
        bindView();
        bindButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so new and edited documents and changed settings show.
        f5();
        mPanXC.setVisibility(mBox.getXC() ? View.VISIBLE : View.GONE);
        mPanWatchName.setVisibility(THE.WATCH_NAME.isEmpty() ? View.GONE : View.VISIBLE);
        mTvWatchName.setText(THE.WATCH_NAME);
    }

    private void bindView() {
        mTvTitle = findViewById(R.id.home_title);
        mTvNone = findViewById(R.id.home_none);
        mTvWatchName = findViewById(R.id.home_watch_name);
        mPanWatchName = findViewById(R.id.home_watch_name_pan);
        mPanA = findViewById(R.id.home_a);
        mPanB = findViewById(R.id.home_b);
        mPanC = findViewById(R.id.home_c);
        mPanXC = findViewById(R.id.home_xc);
        RecyclerView rv = findViewById(R.id.home_rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(mAdapter);
    }

    private void bindButton() {
        findViewById(R.id.home_settings).setOnClickListener(v -> MyTools.click(mContext, v, () ->
                startActivity(new Intent(mContext, SettingsActivity.class))));
        findViewById(R.id.home_make).setOnClickListener(v -> MyTools.click(mContext, v, () ->
                MyTools.askMake(mContext, () -> askName("新建文档", "请输入文档名称：", "", false),
                        () -> askName("新建文件夹", "请输入文件夹名称：", "", true),
                        () -> MyTools.findSysFile(mContext, THE.CODE_FIND_FILE))));
        findViewById(R.id.home_a_watch).setOnClickListener(v -> MyTools.click(mContext, v, () ->
                toWatch(MyTools.getBooksByFolder(mTheFile.mHome, mLPath, nowDir()))));
        findViewById(R.id.home_xc_y).setOnClickListener(v -> MyTools.click(mContext, v, () ->
                MyTools.startWatch(mContext, new ArrayList<>(), true)));
        findViewById(R.id.home_xc_n).setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            mBox.setXC(false);
            mPanXC.setVisibility(View.GONE);
        }));
        findViewById(R.id.home_b_all).setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            boolean all = mOpt.size() == mFiles.size();
            mOpt.clear();
            if (!all) mOpt.addAll(mFiles);
            mAdapter.notifyDataSetChanged();
        }));
        findViewById(R.id.home_b_del).setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            if (mOpt.isEmpty()) return;
            MyTools.askDel(mContext, "提示", "确定要删除选中的" + mOpt.size() + "项吗？", () -> {
                for (File file : mOpt) mTheFile.delete(file);
                setMod(MOD_DEF);
            });
        }));
        findViewById(R.id.home_b_rename).setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            if (mOpt.size() != 1) {
                MyTools.putToastOf5(mContext, "请只选择一项进行重命名");
                return;
            }
            File file = mOpt.get(0);
            askName("重命名", "请输入新的名称：", showName(file), file.isDirectory());
        }));
        findViewById(R.id.home_b_copy).setOnClickListener(v -> MyTools.click(mContext, v, () -> hold(false)));
        findViewById(R.id.home_b_move).setOnClickListener(v -> MyTools.click(mContext, v, () -> hold(true)));
        findViewById(R.id.home_c_n).setOnClickListener(v -> MyTools.click(mContext, v, () -> setMod(MOD_DEF)));
        findViewById(R.id.home_c_y).setOnClickListener(v -> MyTools.click(mContext, v, () -> {
            List<File> held = mHeld;
            boolean move = mIsMove;
            File dir = nowDir();
            MyTools.ingShow(mContext, move ? "正在移动" : "正在复制");
            new Thread(() -> {
                int refused = mTheFile.paste(held, dir, move);
                MyTools.ingClose(mContext, refused == 0 ? "完成" : "完成，" + refused + "项因重名或位置无效未处理");
                runOnUiThread(() -> setMod(MOD_DEF));
            }).start();
        }));
    }

    private void hold(boolean move) {
        if (mOpt.isEmpty()) return;
        mHeld = new ArrayList<>(mOpt);
        mIsMove = move;
        setMod(MOD_PASTE);
    }

    private void setMod(int mod) {
        mMod = mod;
        mOpt.clear();
        f5();
    }

    /** The folder shown. */
    private File nowDir() {
        return new File(mTheFile.mHome + (mLPath.isEmpty() ? "" : "/" + String.join("/", mLPath)));
    }

    /** A folder's name, or a document's without ".txt". */
    private static String showName(File file) {
        String name = file.getName();
        return file.isDirectory() ? name : name.substring(0, name.length() - 4);
    }

    private void f5() {
        mFiles = mTheFile.list(nowDir());
        mTvTitle.setText(mLPath.isEmpty() ? "我的文档" : "我的文档/" + String.join("/", mLPath));
        mTvNone.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
        mPanA.setVisibility(mMod == MOD_DEF ? View.VISIBLE : View.GONE);
        mPanB.setVisibility(mMod == MOD_OPT ? View.VISIBLE : View.GONE);
        mPanC.setVisibility(mMod == MOD_PASTE ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void askName(String title, String show, String o, boolean isFolder) {
        Intent intent = new Intent(mContext, InputActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("show", show);
        intent.putExtra("o", o);
        intent.putExtra("isFolder", isFolder);
        startActivityForResult(intent, THE.CODE_INPUT_NAME);
    }

    private void onTap(File file) {
        if (mMod == MOD_OPT) {
            if (!mOpt.remove(file)) mOpt.add(file);
            mAdapter.notifyDataSetChanged();
        } else if (file.isDirectory()) {
            mLPath.add(file.getName());
            f5();
        } else if (mMod == MOD_DEF) {
            if (mBox.getAutoOpen()) {
                open(file, false);
            } else {
                MyTools.ask(mContext, "打开方式", "要阅读还是编辑“" + showName(file) + "”？", "阅读", "编辑", true,
                        () -> open(file, false), () -> open(file, true));
            }
        }
    }

    private void onLongTap(File file) {
        if (mMod == MOD_PASTE) return;
        if (mMod == MOD_DEF) setMod(MOD_OPT);
        onTap(file);
    }

    private void open(File file, boolean edit) {
        Intent intent = new Intent(mContext, edit ? TxtActivity.class : ReadActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        intent.putExtra("name", showName(file));
        intent.putExtra("book", MyTools.getBookByFile(mLPath, showName(file)));
        startActivity(intent);
    }

    private void toWatch(ArrayList<String> books) {
        mBooks = books;
        // Without the permissions they are asked first; the transfer goes on from
        // onRequestPermissionsResult with the books kept here.
        if (MyTools.seeBlueQx(mContext)) {
            MyTools.startWatch(mContext, mBooks, false);
        }
    }

    private void watchItem(File file) {
        if (file.isDirectory()) {
            List<String> lpath = new ArrayList<>(mLPath);
            lpath.add(file.getName());
            toWatch(MyTools.getBooksByFolder(mTheFile.mHome, lpath, file));
        } else {
            ArrayList<String> books = new ArrayList<>();
            books.add(MyTools.getBookByFile(mLPath, showName(file)));
            toWatch(books);
        }
    }

    @Override
    public void onBackPressed() {
        // Selection and paste mode are left first, then the folder, then the app.
        if (mMod != MOD_DEF) {
            setMod(MOD_DEF);
        } else if (!mLPath.isEmpty()) {
            mLPath.remove(mLPath.size() - 1);
            f5();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == THE.CODE_INPUT_NAME && resultCode == 1) {
            String name = data.getStringExtra("name");
            boolean isFolder = data.getBooleanExtra("isFolder", false);
            String o = data.getStringExtra("o");
            if (o != null && !o.isEmpty() && mOpt.size() == 1) {
                // "o" carries the old name: a rename.
                if (!mTheFile.rename(mOpt.get(0), name)) {
                    MyTools.putToastOf5(mContext, "名称已存在");
                    return;
                }
                setMod(MOD_DEF);
                return;
            }
            File file = mTheFile.make(nowDir(), name, isFolder);
            if (file == null) {
                MyTools.putToastOf5(mContext, "名称已存在");
            } else if (isFolder) {
                f5();
            } else {
                open(file, true);
            }
        } else if (requestCode == THE.CODE_FIND_FILE && data.getData() != null) {
            importFile(data.getData());
        }
    }

    private void importFile(Uri uri) {
        String name = "";
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
        } catch (Exception ignored) {
        }
        if (name == null || name.isEmpty()) name = uri.getLastPathSegment();
        if (!name.endsWith(".txt")) name += ".txt";
        File file = new File(nowDir(), name);
        if (file.exists()) {
            MyTools.putToastOf5(mContext, "名称已存在");
            return;
        }
        MyTools.ingShow(mContext, "正在导入");
        new Thread(() -> {
            boolean ok;
            try {
                ok = mTheFile.save(getContentResolver().openInputStream(uri), file);
            } catch (Exception e) {
                ok = false;
            }
            MyTools.ingClose(mContext, ok ? "导入完成" : "导入失败");
            runOnUiThread(this::f5);
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == THE.CODE_REQUEST_PER) {
            for (int qx : grantResults)
                if (qx != PackageManager.PERMISSION_GRANTED) {
                    MyTools.putToastOf5(mContext, "未授予相关权限");
                    return;
                }
            MyTools.putToastOf5(mContext, "授权成功，可以尝试传输了");
            MyTools.startWatch(mContext, mBooks, false);
        }
    }

    private class Holder extends RecyclerView.ViewHolder {
        private final View mRoot, mFolder, mWatch;
        private final TextView mName;

        Holder(View view) {
            super(view);
            mRoot = view.findViewById(R.id.item_root);
            mFolder = view.findViewById(R.id.item_folder);
            mName = view.findViewById(R.id.item_name);
            mWatch = view.findViewById(R.id.item_watch);
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.holder_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            File file = mFiles.get(position);
            holder.mName.setText(showName(file));
            holder.mFolder.setVisibility(file.isDirectory() ? View.VISIBLE : View.GONE);
            holder.mRoot.setBackgroundResource(mOpt.contains(file) ? R.drawable.pan_item_opt : R.drawable.pan_item_def);
            holder.mWatch.setVisibility(mBox.getWatchBut() && mMod == MOD_DEF ? View.VISIBLE : View.GONE);
            holder.mWatch.setOnClickListener(v -> MyTools.click(mContext, v, () -> watchItem(file)));
            holder.mRoot.setOnClickListener(v -> onTap(file));
            holder.mRoot.setOnLongClickListener(v -> {
                onLongTap(file);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return mFiles.size();
        }
    }
}
