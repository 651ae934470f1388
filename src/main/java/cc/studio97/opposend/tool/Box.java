package cc.studio97.opposend.tool;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The settings store, one per app, kept in SharedPreferences so that it outlives a restart. The
 * saved page of each book sits in a file of its own, so that it can be cleared at once.
 */
public class Box {
    private static Box sSelf;
    private final SharedPreferences mSp, mPages;

    private Box(Context context) {
        mSp = context.getSharedPreferences("box", Context.MODE_PRIVATE);
        mPages = context.getSharedPreferences("box_page", Context.MODE_PRIVATE);
    }

    public static synchronized Box getSelf(Context context) {
        if (sSelf == null) sSelf = new Box(context.getApplicationContext());
        return sSelf;
    }

    public boolean getUser() {
        return mSp.getBoolean("user", false);
    }

    public void setUser(boolean b) {
        mSp.edit().putBoolean("user", b).apply();
    }

    public int getTxtSize() {
        return mSp.getInt("txtSize", 18);
    }

    public void setTxtSize(int size) {
        mSp.edit().putInt("txtSize", size).apply();
    }

    public boolean getTxtNumShow() {
        return mSp.getBoolean("txtNumShow", true);
    }

    public void setTxtNumShow(boolean b) {
        mSp.edit().putBoolean("txtNumShow", b).apply();
    }

    public boolean getWatchBut() {
        return mSp.getBoolean("watchBut", true);
    }

    public void setWatchBut(boolean b) {
        mSp.edit().putBoolean("watchBut", b).apply();
    }

    public boolean getAutoOpen() {
        return mSp.getBoolean("autoOpen", true);
    }

    public void setAutoOpen(boolean b) {
        mSp.edit().putBoolean("autoOpen", b).apply();
    }

    /** The page saved for a book, 0 when none. */
    public int getTextTemp(String book) {
        return mPages.getInt(book, 0);
    }

    public void setTextTemp(String book, int page) {
        mPages.edit().putInt(book, page).apply();
    }

    public void delAllTextTemp() {
        mPages.edit().clear().apply();
    }

    public String getWatchName() {
        return mSp.getString("watchName", "");
    }

    public void setWatchName(String name) {
        mSp.edit().putString("watchName", name).apply();
    }

    public String getWatchMac() {
        return mSp.getString("watchMac", "");
    }

    public void setWatchMac(String mac) {
        mSp.edit().putString("watchMac", mac).apply();
    }

    /** Set while a transfer is unfinished, so that it can be resumed. */
    public boolean getXC() {
        return mSp.getBoolean("xc", false);
    }

    public void setXC(boolean b) {
        mSp.edit().putBoolean("xc", b).apply();
    }

    /** A new unique id for each transfer. */
    public String getSendId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public void setSend(Send send) {
        mSp.edit().putString("sendId", send._id).putString("sendBooks", new JSONArray(send.books).toString()).apply();
    }

    /** The last transfer, with an empty id and no books when there was none. */
    public Send getSend() {
        List<String> books = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(mSp.getString("sendBooks", "[]"));
            for (int i = 0; i < array.length(); i++) books.add(array.getString(i));
        } catch (Exception ignored) {
        }
        return new Send(mSp.getString("sendId", ""), books);
    }

    /** The record of a transfer: its id and its books. */
    public static class Send {
        public String _id;
        public List<String> books;

        public Send(String _id, List<String> books) {
            this._id = _id;
            this.books = books;
        }
    }
}
