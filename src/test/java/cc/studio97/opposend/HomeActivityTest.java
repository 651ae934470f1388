/*
 * Robolectric tests drive the file browser activity through the App helpers, over a real home
 * folder that setUp fills before each test. The folder holds B with C and in.txt inside, plus
 * a.txt, .hidden.txt and x.dat. Each test opens a home activity, clicks rows and buttons, and
 * checks visible panels, listed names, files on disk and the intents the activity starts. After
 * clicks whose result arrives later, the tests drain the looper or wait. Box values are set before
 * App.home() so the new activity reads them, and the nested Picker provider answers the document
 * pick during import.
 */
package cc.studio97.opposend;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.studio97.opposend.stubs.WatchStub;
import cc.studio97.opposend.tool.Box;
import cc.studio97.opposend.tool.THE;
import cc.studio97.opposend.tool.TheFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Root of the browsed tree, taken from TheFile's mHome, so files written here are the ones the
     * activity lists.
     */
    private File mHome;
    private Box mBox;

    @Before
    public void setUp() throws Exception {
        App.fresh();
        mHome = new File(new TheFile(App.app()).mHome);
        mBox = Box.getSelf(App.app());
        // Sets the same user flag that answering the privacy dialog sets in SettingsActivityTest,
        // before any activity starts.
        mBox.setUser(true);
        // The fixture has one folder with a subfolder and a .txt, a plain .txt, a dot-prefixed
        // .txt and a non-.txt file; the last two let the listing test check which entries are left
        // out.
        new File(mHome, "B/C").mkdirs();
        Files.write(new File(mHome, "B/in.txt").toPath(), "in".getBytes());
        Files.write(new File(mHome, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(mHome, ".hidden.txt").toPath(), "h".getBytes());
        Files.write(new File(mHome, "x.dat").toPath(), "x".getBytes());
    }

    /**
     * Looks the view up from the window's decor view; if findViewById returns null, this throws a
     * NullPointerException rather than returning false.
     */
    private static boolean shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static boolean shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Runs App.idle after the back press so work posted by the back handler finishes before the
     * next assertion.
     */
    private static void back(Activity activity) {
        activity.onBackPressed();
        App.idle();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so two calls read two different
     * starts; with nothing queued, getComponent fails on null.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void browsesFoldersFirstHidesOthersAndGoesBackUp() throws Exception {
        Activity home = App.home();
        // Only B and a are listed: the folder comes first, .txt names lose their extension, and
        // .hidden.txt and x.dat do not appear.
        assertEquals(Arrays.asList("B", "a"), App.names(home));
        // Of these two rows, only the folder row shows the folder marker.
        assertTrue(shown(App.rows(home).get(0), R.id.item_folder));
        assertFalse(shown(App.rows(home).get(1), R.id.item_folder));
        App.click(App.row(home, "B"));
        assertEquals(Arrays.asList("C", "in"), App.names(home));
        // The title ends with the name of the folder just entered.
        assertTrue(App.text(home, R.id.home_title).endsWith("B"));
        App.click(App.row(home, "C"));
        // The empty folder C shows the home_none view.
        assertTrue(shown(home, R.id.home_none));
        // Two backs climb from C to B and then to the top folder.
        back(home);
        back(home);
        assertEquals(Arrays.asList("B", "a"), App.names(home));
        // At the top folder, back has nowhere to climb, so it finishes the activity.
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void opensInTheReaderOrAsksReadOrEdit() throws Exception {
        Activity home = App.home();
        App.click(App.row(home, "B"));
        App.click(App.row(home, "in"));
        // With auto-open not turned off, the click goes straight to ReadActivity. The extras are
        // the absolute path, the bare name and a book key: the name, two slashes, then the path
        // below home without its extension, here in//B/in.
        Intent read = shadowOf(home).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(new File(mHome, "B/in.txt").getAbsolutePath(), read.getStringExtra("path"));
        assertEquals("in", read.getStringExtra("name"));
        assertEquals("in//B/in", read.getStringExtra("book"));

        // With auto-open off, the click asks first, and the negative button picks TxtActivity.
        mBox.setAutoOpen(false);
        App.click(App.row(home, "in"));
        ((AlertDialog) App.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertEquals(TxtActivity.class.getName(), started(home));
    }

    @Test
    public void makesDocumentsFoldersAndImportsRefusingTakenNames() throws Exception {
        Activity home = App.home();
        // A document made from the input dialog becomes name plus .txt in the current folder, and
        // is then opened for editing with its path.
        App.click(home, R.id.home_make);
        App.click(App.dialog().findViewById(R.id.dialog_make_input));
        App.input(home, "new");
        assertTrue(new File(mHome, "new.txt").isFile());
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(new File(mHome, "new.txt").getAbsolutePath(), edit.getStringExtra("path"));

        // A folder made the same way is created on disk and listed at once.
        App.click(home, R.id.home_make);
        App.click(App.dialog().findViewById(R.id.dialog_make_folder));
        App.input(home, "D");
        assertTrue(new File(mHome, "D").isDirectory());
        assertTrue(App.names(home).contains("D"));

        // The name a is refused because a.txt exists; the toast reports it, and the existing file
        // keeps its content.
        App.click(home, R.id.home_make);
        App.click(App.dialog().findViewById(R.id.dialog_make_input));
        App.input(home, "a");
        assertEquals("名称已存在", ShadowToast.getTextOfLatestToast());
        assertEquals("a", new String(Files.readAllBytes(new File(mHome, "a.txt").toPath())));

        // The picked file is GBK-encoded and named with .txt; the import must copy the bytes
        // unchanged and name the row from the provider's display name.
        Picker.file = new File(App.app().getCacheDir(), "三国.txt");
        Files.write(Picker.file.toPath(), "三国演义".getBytes("GBK"));
        Robolectric.setupContentProvider(Picker.class, "picker");
        App.click(home, R.id.home_make);
        App.click(App.dialog().findViewById(R.id.dialog_make_file));
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // Hands back the picked URI as the picker's result; the listing only changes later, hence
        // waitFor.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker/document/7")));
        assertTrue(App.waitFor(() -> App.names(home).contains("三国")));
        // The shared THE.TV_ING_SHOW text is expected to hold the import-finished message.
        assertEquals("导入完成", THE.TV_ING_SHOW.getText().toString());
        assertEquals("三国演义", new String(Files.readAllBytes(new File(mHome, "三国.txt").toPath()), "GBK"));
    }

    /** A documents provider as the system picker answers with: the name by query, the bytes by openFile. */
    public static class Picker extends ContentProvider {
        /**
         * Set by the test before the provider is registered; query and openFile both read it,
         * whatever the URI.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row with only the display-name column, whatever the projection asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{file.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only, which is all an import needs.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "text/plain";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void selectsDeletesAndRenames() throws Exception {
        // Written before the activity opens so b is listed; it gives the rename a name that is
        // already taken.
        Files.write(new File(mHome, "b.txt").toPath(), "b".getBytes());
        Activity home = App.home();
        // A long press enters selection mode: home_b shows, home_a hides, and the row gets the
        // selected background.
        App.row(home, "a").performLongClick();
        App.idle();
        assertTrue(shown(home, R.id.home_b));
        assertFalse(shown(home, R.id.home_a));
        assertEquals(R.drawable.pan_item_opt, shadowOf(App.row(home, "a").getBackground()).getCreatedFromResId());
        // The first home_b_all click selects every row, so rename sees more than one item and
        // refuses.
        App.click(home, R.id.home_b_all);
        App.click(home, R.id.home_b_rename);
        assertEquals("请只选择一项进行重命名", ShadowToast.getTextOfLatestToast());
        // A second home_b_all click clears the selection and resets a's background.
        App.click(home, R.id.home_b_all);
        assertEquals(R.drawable.pan_item_def, shadowOf(App.row(home, "a").getBackground()).getCreatedFromResId());

        // In selection mode a row click selects the row instead of opening it.
        App.click(App.row(home, "a"));
        App.click(home, R.id.home_b_rename);
        // peek leaves the rename input's intent queued for App.input to answer; that intent
        // carries a, the current name.
        assertEquals("a", shadowOf(home).peekNextStartedActivity().getStringExtra("o"));
        // Renaming onto b is refused because b.txt exists, so rename is pressed again and the name
        // z is given.
        App.input(home, "b");
        assertEquals("名称已存在", ShadowToast.getTextOfLatestToast());
        App.click(home, R.id.home_b_rename);
        App.input(home, "z");
        // The folder B comes first, then b and z.
        assertEquals(Arrays.asList("B", "b", "z"), App.names(home));

        // Deleting B after the confirmation removes it with its contents and ends selection mode,
        // so home_a shows again.
        App.row(home, "B").performLongClick();
        App.idle();
        App.click(home, R.id.home_b_del);
        ((AlertDialog) App.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle();
        assertFalse(new File(mHome, "B").exists());
        assertEquals(Arrays.asList("b", "z"), App.names(home));
        assertTrue(shown(home, R.id.home_a));
    }

    @Test
    public void copiesAndMovesNeverOverANameNorIntoItself() throws Exception {
        Activity home = App.home();
        // A copy leaves the source a.txt in place.
        paste(home, "a", false, "B");
        assertTrue(new File(mHome, "a.txt").exists());
        assertEquals("a", new String(Files.readAllBytes(new File(mHome, "B/a.txt").toPath())));

        // The source is changed and copied again; B/a.txt keeps the first copy's a, so the paste
        // does not overwrite a taken name.
        Files.write(new File(mHome, "a.txt").toPath(), "a2".getBytes());
        paste(home, "a", false, "B");
        assertEquals("a", new String(Files.readAllBytes(new File(mHome, "B/a.txt").toPath())));

        // Moving a through B into B/C removes a.txt from the top folder.
        paste(home, "a", true, "B", "C");
        assertFalse(new File(mHome, "a.txt").exists());
        assertTrue(new File(mHome, "B/C/a.txt").exists());

        // Moving B into its own subfolder C is refused: no B/C/B appears, and B keeps in.txt.
        paste(home, "B", true, "B", "C");
        assertFalse(new File(mHome, "B/C/B").exists());
        assertTrue(new File(mHome, "B/in.txt").exists());

        // Choosing copy and then pressing back leaves paste mode and restores home_a; only B
        // remains at the top, since a.txt was moved away.
        App.row(home, "B").performLongClick();
        App.click(home, R.id.home_b_copy);
        back(home);
        assertTrue(shown(home, R.id.home_a));
        assertEquals(Arrays.asList("B"), App.names(home));
    }

    /** Holds a row of the top folder, browses to the target and pastes there, then goes back up. */
    private static void paste(Activity home, String name, boolean move, String... to) throws Exception {
        App.row(home, name).performLongClick();
        App.click(home, move ? R.id.home_b_move : R.id.home_b_copy);
        // While a target is chosen, the paste mode shows R.id.home_c.
        assertTrue(shown(home, R.id.home_c));
        for (String folder : to) App.click(App.row(home, folder));
        App.click(home, R.id.home_c_y);
        // The paste completes later; home_a showing again marks it done.
        assertTrue(App.waitFor(() -> shown(home, R.id.home_a)));
        // One back for each folder entered returns to the top for the next call.
        for (String ignored : to) back(home);
    }

    @Test
    public void sendsTheFolderOrOneRowAfterThePermissions() throws Exception {
        WatchStub.pair(App.app());
        Activity home = App.home();
        App.click(home, R.id.home_a_watch);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so the result reports
        // every asked permission as granted, matching the grant on the shadow app just before.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        shadowOf(App.app()).grantPermissions(asked);
        home.onRequestPermissionsResult(THE.CODE_REQUEST_PER, asked, granted);
        assertEquals("授权成功，可以尝试传输了", ShadowToast.getTextOfLatestToast());
        Intent cs = shadowOf(home).getNextStartedActivity();
        assertEquals(CSActivity.class.getName(), cs.getComponent().getClassName());
        // The top-level send lists the documents below the folder, including those inside B.
        // Inside B the name part of the key carries the folder, B/in//B/in, while a.txt gives
        // a//a; the empty C adds nothing.
        assertEquals(Arrays.asList("B/in//B/in", "a//a"), cs.getStringArrayListExtra("books"));
        assertFalse(cs.getBooleanExtra("xc", true));

        // A row's own watch button sends that row only; for folder B it sends its one document,
        // keyed in//B/in.
        App.click(App.row(home, "B").findViewById(R.id.item_watch));
        assertEquals(Arrays.asList("in//B/in"), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("books"));
        App.click(App.row(home, "a").findViewById(R.id.item_watch));
        assertEquals(Arrays.asList("a//a"), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("books"));

        shadowOf(App.app()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // A denied result gives the not-granted toast.
        home.onRequestPermissionsResult(THE.CODE_REQUEST_PER, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未授予相关权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offersToResumeAnUnfinishedTransfer() throws Exception {
        WatchStub.pair(App.app());
        shadowOf(App.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The Box value is set before launch, so the new home shows home_xc. Its y button starts
        // CSActivity with an empty book list, and n hides the panel and sets the value back to
        // false.
        mBox.setXC(true);
        Activity home = App.home();
        assertTrue(shown(home, R.id.home_xc));
        App.click(home, R.id.home_xc_y);
        Intent cs = shadowOf(home).getNextStartedActivity();
        assertTrue(cs.getBooleanExtra("xc", false));
        assertTrue(cs.getStringArrayListExtra("books").isEmpty());
        App.click(home, R.id.home_xc_n);
        assertFalse(shown(home, R.id.home_xc));
        assertFalse(mBox.getXC());
    }

    @Test
    public void showsTheWatchAndOpensSettings() throws Exception {
        Activity home = App.home();
        // With no watch name stored, the name panel is hidden.
        assertFalse(shown(home, R.id.home_watch_name_pan));
        mBox.setWatchName("W1");
        // The name is checked on a newly opened home, after Box holds W1.
        home = App.home();
        assertEquals("W1", App.text(home, R.id.home_watch_name));
        App.click(home, R.id.home_settings);
        assertEquals(SettingsActivity.class.getName(), started(home));
    }
}
