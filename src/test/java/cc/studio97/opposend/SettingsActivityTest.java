/*
 * Robolectric tests for the settings activity, opened from a home activity that setUp creates over
 * a home folder holding a three-character a.txt. Each test changes a setting through buttons or
 * dialogs. It then checks both the value Box keeps and where it takes effect: text size in the
 * reader, toggles in the home rows and reader head, saved reading pages, consent on the next
 * launch, and the intents for help, battery optimisation and feedback.
 */
package cc.studio97.opposend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cc.studio97.opposend.tool.Box;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Box mBox;
    private Activity mHome;

    @Before
    public void setUp() throws Exception {
        App.fresh();
        mBox = Box.getSelf(App.app());
        // Written before the home opens so a is listed; three characters fit on one page.
        Files.write(new File(new cc.studio97.opposend.tool.TheFile(App.app()).mHome, "a.txt").toPath(), "abc".getBytes());
        mHome = App.home();
    }

    private Activity settings() throws Exception {
        App.click(mHome, R.id.home_settings);
        return App.next(mHome);
    }

    /**
     * Presses a button of the open AlertDialog and runs App.idle so the button's handler
     * completes.
     */
    private static void answer(int button) {
        ((AlertDialog) App.dialog()).getButton(button).performClick();
        App.idle();
    }

    @Test
    public void stepsTheTextSizeWithinItsBoundsForReaderAndEditor() throws Exception {
        Activity set = settings();
        assertEquals("18", App.text(set, R.id.set_size));
        // From 18, seven right clicks stop at the maximum of 24.
        for (int i = 0; i < 7; i++) App.click(set, R.id.set_size_right);
        assertEquals("24", App.text(set, R.id.set_size));
        App.click(set, R.id.set_size_left);
        assertEquals("23", App.text(set, R.id.set_size));
        // Ten left clicks from 23 stop at the minimum of 14, and Box stores 14.
        for (int i = 0; i < 10; i++) App.click(set, R.id.set_size_left);
        assertEquals("14", App.text(set, R.id.set_size));
        assertEquals(14, mBox.getTxtSize());
        App.click(App.row(mHome, "a"));
        Activity read = App.next(mHome);
        // The reader opened afterwards uses the stored size of 14 sp.
        assertEquals(14 * read.getResources().getDisplayMetrics().density, ((TextView) read.findViewById(R.id.read_text)).getTextSize(), 0.01);
    }

    @Test
    public void togglesAreKeptAndUsedWhereTheyAreRead() throws Exception {
        Activity set = settings();
        // show_left, watch_right and open_left each leave their label at 关, and open_right turns
        // open back to 开.
        App.click(set, R.id.set_show_left);
        App.click(set, R.id.set_watch_right);
        App.click(set, R.id.set_open_left);
        assertEquals("关", App.text(set, R.id.set_show));
        assertEquals("关", App.text(set, R.id.set_watch));
        assertEquals("关", App.text(set, R.id.set_open));
        App.click(set, R.id.set_open_right);
        assertEquals("开", App.text(set, R.id.set_open));
        // Auto-open is then set off directly in Box, so the row click below asks first.
        mBox.setAutoOpen(false);

        Activity home = App.home();
        // With the watch toggle off, the row's watch button is not shown.
        assertFalse(App.row(home, "a").findViewById(R.id.item_watch).isShown());
        App.click(App.row(home, "a"));
        // The positive answer opens the reader.
        answer(AlertDialog.BUTTON_POSITIVE);
        Activity read = App.next(home);
        assertTrue(App.waitFor(() -> App.text(read, R.id.read_page).equals("1/1")));
        // With the show toggle off, the head holds only the name, without a count such as the long
        // (12000) seen in the reader test.
        assertEquals("a", App.text(read, R.id.read_head_text).trim());
    }

    @Test
    public void clearsEveryReadingProgressOnlyWhenConfirmed() throws Exception {
        // A saved page of 3 under a//a: cancelling keeps it, and confirming resets it to 0.
        mBox.setTextTemp("a//a", 3);
        Activity set = settings();
        App.click(set, R.id.set_pan_del);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, mBox.getTextTemp("a//a"));
        App.click(set, R.id.set_pan_del);
        assertEquals("确定要删除全部阅读页数进度的缓存记录吗？", ((TextView) App.dialog().findViewById(R.id.dialog_text)).getText().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, mBox.getTextTemp("a//a"));
    }

    @Test
    public void opensHelpAndAsksToIgnoreBatteryOptimisation() throws Exception {
        Activity set = settings();
        App.click(set, R.id.set_pan_help);
        Activity help = App.next(set);
        // The help screen's first child under help_root contains 导入.
        assertTrue(((TextView) ((android.view.ViewGroup) help.findViewById(R.id.help_root)).getChildAt(0)).getText().toString().contains("导入"));

        App.click(set, R.id.set_pan_help2);
        Activity help2 = App.next(set);
        App.click(help2, R.id.help2_but);
        // Before the exemption, the button asks the system to ignore battery optimisation for this
        // package. Once the PowerManager shadow reports it ignored, the button shows a toast
        // instead.
        Intent ask = shadowOf(help2).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
        assertEquals("package:cc.studio97.opposend", ask.getDataString());
        PowerManager pm = (PowerManager) help2.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIgnoringBatteryOptimizations("cc.studio97.opposend", true);
        App.click(help2, R.id.help2_but);
        assertEquals("电池优化已忽略。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyDeclinedClearsTheConsent() throws Exception {
        Activity set = settings();
        App.click(set, R.id.set_pan_ysq);
        // Agreeing keeps consent and leaves settings open; declining clears the flag, shows the
        // toast and finishes, and the next launch shows the consent dialog again.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(mBox.getUser());
        assertFalse(set.isFinishing());
        App.click(set, R.id.set_pan_ysq);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(mBox.getUser());
        assertEquals("不同意隐私政策，将无法使用腕读传输助手APP", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        App.launch();
        assertTrue(App.dialog().isShowing());
    }

    @Test
    public void feedbackMailAndVersion() throws Exception {
        Activity set = settings();
        assertEquals("Version: 1.0", App.text(set, R.id.set_version));
        App.click(set, R.id.set_pan_fk);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Confirming the feedback dialog starts an ACTION_SENDTO mailto intent whose decoded data
        // carries subject and body parameters.
        Intent mail = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        assertTrue(android.net.Uri.decode(mail.getDataString()).contains("subject=【APP反馈】&body="));
    }
}
