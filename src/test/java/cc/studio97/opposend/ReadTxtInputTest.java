/*
 * Robolectric tests for the reader, the editor and the name input activity, all reached by
 * clicking on a home activity. setUp writes a 12000-character UTF-8 file and a short GBK file to
 * the home folder. It also pairs a watch stub and grants Bluetooth and location permissions, so
 * send buttons lead to CSActivity. open chooses reader or editor through Box's auto-open value,
 * and send confirms the send dialog and checks the one book key passed on.
 */
package cc.studio97.opposend;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.studio97.opposend.stubs.WatchStub;
import cc.studio97.opposend.tool.Box;
import cc.studio97.opposend.tool.TheFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadTxtInputTest {
    /**
     * Four characters, so the editor head shows a count of 4, and their GBK bytes differ from
     * UTF-8.
     */
    private static final String GBK = "中文测试";
    private final StringBuilder mLong = new StringBuilder();
    private File mHome;

    @Before
    public void setUp() throws Exception {
        App.fresh();
        mHome = new File(new TheFile(App.app()).mHome);
        // Appends a newline when i is a multiple of 50 and 文 otherwise, stopping at 12000
        // characters, 240 of them newlines. At 5000 characters a page, that is three pages:
        // 0-5000, 5000-10000 and 10000-12000.
        for (int i = 0; mLong.length() < 12000; i++) mLong.append(i % 50 == 0 ? "\n" : "文");
        Files.write(new File(mHome, "long.txt").toPath(), mLong.toString().getBytes("UTF-8"));
        Files.write(new File(mHome, "gbk.txt").toPath(), GBK.getBytes("GBK"));
        WatchStub.pair(App.app());
        shadowOf(App.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Activity open(String name, boolean edit) throws Exception {
        Activity home = App.home();
        // With auto-open on, the row click goes straight to the reader; with it off, the choice
        // dialog appears, and its negative button picks the editor.
        Box.getSelf(App.app()).setAutoOpen(!edit);
        App.click(App.row(home, name));
        if (edit) {
            ((AlertDialog) App.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            App.idle();
        }
        Activity activity = App.next(home);
        // Waits while the page label still begins with 0, which is before the page count is shown.
        if (!edit) assertTrue(App.waitFor(() -> !App.text(activity, R.id.read_page).startsWith("0")));
        return activity;
    }

    private static void send(Activity activity, int id, String book) {
        // The send button asks first, and the positive button confirms.
        App.click(activity, id);
        ((AlertDialog) App.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle();
        Intent cs = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSActivity.class.getName(), cs.getComponent().getClassName());
        assertEquals(Arrays.asList(book), cs.getStringArrayListExtra("books"));
    }

    @Test
    public void readsInPagesAndOpensAgainAtTheSavedPage() throws Exception {
        Activity read = open("long", false);
        // 12000 characters at 5000 a page give three pages, and the first page shows characters 0
        // to 5000.
        assertEquals("1/3", App.text(read, R.id.read_page));
        assertEquals(mLong.substring(0, 5000), App.text(read, R.id.read_text));
        assertEquals("long (12000)", App.text(read, R.id.read_head_text));
        // The size 18 is in sp, so the pixel size is 18 times the display density.
        assertEquals(18 * read.getResources().getDisplayMetrics().density, ((TextView) read.findViewById(R.id.read_text)).getTextSize(), 0.01);
        // Left on the first page stays at 1/3, and three right clicks from page 1 stop at 3/3.
        App.click(read, R.id.read_left);
        assertEquals("1/3", App.text(read, R.id.read_page));
        for (int i = 0; i < 3; i++) App.click(read, R.id.read_right);
        assertEquals("3/3", App.text(read, R.id.read_page));
        assertEquals(mLong.substring(10000), App.text(read, R.id.read_text));
        // The page last reached is saved under the book key long//long, and the next open starts
        // there.
        assertEquals(3, Box.getSelf(App.app()).getTextTemp("long//long"));
        read = open("long", false);
        assertEquals("3/3", App.text(read, R.id.read_page));
        App.click(read, R.id.read_left);
        // A loading message that comes after the user turned a page leaves the page as it is.
        ((Handler) ReflectionHelpers.getField(read, "mHandler")).sendEmptyMessage(0);
        App.idle();
        assertEquals("2/3", App.text(read, R.id.read_page));
        // The GBK file shows the same four characters in the reader.
        assertEquals(GBK, App.text(open("gbk", false), R.id.read_text));
    }

    @Test
    public void jumpsToAPageClampedToTheBook() throws Exception {
        Activity read = open("long", false);
        // Tapping the page label opens the input with isNum set.
        App.click(read, R.id.read_page);
        assertTrue(shadowOf(read).peekNextStartedActivity().getBooleanExtra("isNum", false));
        // 99 is clamped down to the last page, and 0 is clamped up to the first.
        App.input(read, "99");
        assertEquals("3/3", App.text(read, R.id.read_page));
        App.click(read, R.id.read_page);
        App.input(read, "0");
        assertEquals("1/3", App.text(read, R.id.read_page));
        App.click(read, R.id.read_page);
        // Empty input is refused with a toast, and the page stays at 1/3.
        App.input(read, "");
        assertEquals("输入不得为空", ShadowToast.getTextOfLatestToast());
        assertEquals("1/3", App.text(read, R.id.read_page));
    }

    @Test
    public void theScrollBarFollowsTheTextAndScrollsIt() throws Exception {
        Activity read = open("long", false);
        ScrollView sv = read.findViewById(R.id.read_sv);
        View bar = read.findViewById(R.id.read_sb);
        // The bar starts hidden and appears once the text is dragged.
        assertEquals(View.GONE, bar.getVisibility());
        sv.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10));
        assertEquals(View.VISIBLE, bar.getVisibility());
        App.idle();
        // A touch at half the bar's height scrolls to about half the scroll range, within 2% of
        // it.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, bar.getHeight() / 2f));
        App.idle();
        // The scroll range is the content height minus the viewport height.
        int max = sv.getChildAt(0).getHeight() - sv.getHeight();
        assertEquals(max / 2, sv.getScrollY(), max / 50);
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, bar.getHeight() / 2f));
        // Scrolling the text to the end moves the bar's progress to 100.
        sv.scrollTo(0, max);
        assertEquals(100, ((android.widget.SeekBar) bar).getProgress());
        sv.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));
        // After the release, the idle passes let the bar's hiding run.
        for (int i = 0; i < 12; i++) App.idle();
        assertEquals(View.GONE, bar.getVisibility());
        // A second drag shows the bar again, and a second release hides it again.
        sv.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10));
        assertEquals(View.VISIBLE, bar.getVisibility());
        sv.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));
        for (int i = 0; i < 12; i++) App.idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    private static MotionEvent touch(int action, float y) {
        // Both event times are now; x is fixed at 5, and only y matters to these checks.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, y, 0);
    }

    @Test
    public void editsAndSavesInTheFilesOwnEncoding() throws Exception {
        Activity txt = open("gbk", true);
        EditText edit = txt.findViewById(R.id.txt_edit);
        // The editor decodes the GBK text, puts the cursor at its end and shows a character count
        // that follows edits: 4, then 5.
        assertEquals(GBK, edit.getText().toString());
        assertEquals(GBK.length(), edit.getSelectionStart());
        assertEquals("gbk (4)", App.text(txt, R.id.txt_head_text));
        edit.setText(GBK + "加");
        assertEquals("gbk (5)", App.text(txt, R.id.txt_head_text));
        App.click(txt, R.id.txt_save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(txt.isFinishing());
        // The save writes the edited text back as GBK bytes and finishes the editor.
        assertArrayEquals((GBK + "加").getBytes("GBK"), Files.readAllBytes(new File(mHome, "gbk.txt").toPath()));

        txt = open("gbk", true);
        ((EditText) txt.findViewById(R.id.txt_edit)).setText("改");
        File gbk = new File(mHome, "gbk.txt");
        // Replacing the file with a directory of the same name makes the save fail; a toast
        // reports it and the editor stays open.
        assertTrue(gbk.delete() && gbk.mkdir());
        App.click(txt, R.id.txt_save);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(txt.isFinishing());
    }

    @Test
    public void asksBeforeLeavingUnsavedChanges() throws Exception {
        Activity txt = open("gbk", true);
        // With no changes, exit finishes at once.
        App.click(txt, R.id.txt_exit);
        assertTrue(txt.isFinishing());

        txt = open("gbk", true);
        ((EditText) txt.findViewById(R.id.txt_edit)).setText("丢弃");
        // With unsaved changes, back asks first; confirming finishes without saving, so the file
        // keeps its original GBK bytes.
        txt.onBackPressed();
        AlertDialog ask = (AlertDialog) App.dialog();
        assertEquals("所做的更改尚未保存，确定要退出编辑吗？", ((TextView) ask.findViewById(R.id.dialog_text)).getText().toString());
        assertFalse(txt.isFinishing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle();
        assertTrue(txt.isFinishing());
        assertArrayEquals(GBK.getBytes("GBK"), Files.readAllBytes(new File(mHome, "gbk.txt").toPath()));
    }

    @Test
    public void sendsTheDocumentFromTheReaderAndTheEditor() throws Exception {
        // The reader sends its book as long//long.
        send(open("long", false), R.id.read_watch, "long//long");
        Activity txt = open("gbk", true);
        ((EditText) txt.findViewById(R.id.txt_edit)).setText("");
        // An empty editor refuses to send.
        App.click(txt, R.id.txt_watch);
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
        ((EditText) txt.findViewById(R.id.txt_edit)).setText("新");
        // Sending from the editor first writes its text to the file as GBK.
        send(txt, R.id.txt_watch, "gbk//gbk");
        assertArrayEquals("新".getBytes("GBK"), Files.readAllBytes(new File(mHome, "gbk.txt").toPath()));
    }

    @Test
    public void inputChecksTheNameAndReturnsIt() throws Exception {
        Activity home = App.home();
        App.click(home, R.id.home_make);
        App.click(App.dialog().findViewById(R.id.dialog_make_folder));
        // Making a folder opens the input with the folder title, and the soft keyboard is shown.
        Activity input = App.next(home);
        assertEquals("新建文件夹", App.text(input, R.id.input_title));
        InputMethodManager imm = (InputMethodManager) input.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        EditText edit = input.findViewById(R.id.input_edit);
        // Empty input, a dot and a special symbol are each refused with their toast; the field is
        // cleared and the input stays open.
        String[][] refused = {{"", "输入不得为空"}, {"a.b", "输入不得包含小数点"}, {"a?b", "输入不得包含特殊符号"}};
        for (String[] r : refused) {
            edit.setText(r[0]);
            App.click(input, R.id.input_y);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            assertEquals("", edit.getText().toString());
            assertFalse(input.isFinishing());
        }
        // Accepted input is trimmed and returned with result code 1, the name, and isFolder true
        // because the folder maker opened it.
        edit.setText(" ok ");
        App.click(input, R.id.input_y);
        assertEquals(1, shadowOf(input).getResultCode());
        assertEquals("ok", shadowOf(input).getResultIntent().getStringExtra("name"));
        assertTrue(shadowOf(input).getResultIntent().getBooleanExtra("isFolder", false));


        home = App.home();
        // Renaming fills the field with the current name without .txt, and input_n finishes with
        // RESULT_CANCELED.
        App.row(home, "gbk").performLongClick();
        App.click(home, R.id.home_b_rename);
        input = App.next(home);
        assertEquals("gbk", ((EditText) input.findViewById(R.id.input_edit)).getText().toString());
        App.click(input, R.id.input_n);
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(input).getResultCode());
    }
}
