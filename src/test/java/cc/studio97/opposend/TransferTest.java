/*
 * Drives the whole send flow end to end under Robolectric. Each test starts from a fresh app whose
 * home folder holds one.txt, folder F (big.txt and a GBK-encoded g.txt) and an empty folder E,
 * with WatchStub bonded and the Bluetooth and location permissions granted. A test taps a row's
 * send button, follows the transfer screen that starts, waits for its status text, and then checks
 * the files WatchStub wrote and how many items it counted. WatchStub's flags (refuse, dropAfter,
 * split, corruptNext) are set before a send to steer the watch side. Several tests first leave an
 * unfinished transfer on the watch through dropFolderMidway.
 */
package cc.studio97.opposend;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.ViewGroup;

import cc.studio97.opposend.stubs.WatchStub;
import cc.studio97.opposend.tool.Box;
import cc.studio97.opposend.tool.THE;
import cc.studio97.opposend.tool.TheFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private static final String DONE = "传输完成";
    private final StringBuilder mBig = new StringBuilder();
    private WatchStub mWatch;
    private Box mBox;
    private Activity mHome;

    @Before
    public void setUp() throws Exception {
        App.fresh();
        File home = new File(new TheFile(App.app()).mHome);
        new File(home, "F").mkdirs();
        new File(home, "E").mkdirs();
        // Each append adds one char, so the loop stops at exactly 250000: a newline at every index
        // divisible by 80 (3125 of them) and the character everywhere else, making big.txt 246875
        // × 3 + 3125 = 743750 UTF-8 bytes.
        for (int i = 0; mBig.length() < 250000; i++) mBig.append(i % 80 == 0 ? "\n" : "字");
        Files.write(new File(home, "one.txt").toPath(), "一篇短文".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(home, "F/big.txt").toPath(), mBig.toString().getBytes(StandardCharsets.UTF_8));
        // Written in GBK while the watch is read back as UTF-8, so the first test proves the app
        // converts the encoding.
        Files.write(new File(home, "F/g.txt").toPath(), "国标编码".getBytes("GBK"));
        mWatch = WatchStub.pair(App.app());
        mBox = Box.getSelf(App.app());
        shadowOf(App.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        mHome = App.home();
    }

    /** Taps a row's send button and opens the transfer screen it starts. */
    private Activity send(String row) throws Exception {
        App.click(App.row(mHome, row).findViewById(R.id.item_watch));
        return cs();
    }

    /**
     * Takes the screen the last tap started, then waits until THE.ALERT_OPT shows, THE.TAG is 0 or
     * a watch MAC is known; when the dialog shows, its first entry under dialog_root is tapped,
     * and with one bonded device that picks WatchStub.
     */
    private Activity cs() throws Exception {
        App.serveWatchService();
        Activity cs = App.next(mHome);
        App.waitFor(() -> THE.ALERT_OPT != null && THE.ALERT_OPT.isShowing() || THE.TAG == 0 || !THE.WATCH_MAC.isEmpty());
        if (THE.ALERT_OPT != null && THE.ALERT_OPT.isShowing())
            App.click(((ViewGroup) THE.ALERT_OPT.findViewById(R.id.dialog_root)).getChildAt(0));
        return cs;
    }

    private static void says(Activity cs, String text) throws InterruptedException {
        App.waitFor(() -> App.text(cs, R.id.cs_ing).equals(text));
        assertEquals(text, App.text(cs, R.id.cs_ing));
    }

    private String onWatch(String name, String charset) throws Exception {
        return new String(Files.readAllBytes(new File(mWatch.folder, name).toPath()), charset);
    }

    /** Sends folder F and lets the watch drop the link after its first item. */
    private void dropFolderMidway() throws Exception {
        // With dropAfter 1, WatchStub closes the link right after accepting the first item but
        // keeps its send id and next position; it is reset to 0 so later connections run to the
        // end.
        mWatch.dropAfter = 1;
        Activity cs = send("F");
        says(cs, "已断开。");
        assertEquals("重 试", App.text(cs, R.id.cs_but_r));
        assertEquals("返 回", App.text(cs, R.id.cs_but_l));
        // getXC true shows the app kept its record of the unfinished send.
        assertTrue(mBox.getXC());
        mWatch.dropAfter = 0;
        cs.finish();
    }

    @Test
    public void sendsADocumentThenAFolderToTheChosenWatch() throws Exception {
        Activity cs = send("one");
        NotificationManager nm = (NotificationManager) App.app().getSystemService(Context.NOTIFICATION_SERVICE);
        says(cs, DONE);
        assertEquals("O K", App.text(cs, R.id.cs_but));
        assertEquals("一篇短文", onWatch("one.txt", "UTF-8"));
        assertEquals(WatchStub.MAC, mBox.getWatchMac());
        assertEquals(WatchStub.NAME, THE.WATCH_NAME);
        // Exactly one notification; its tap intent must resolve to CSActivity with a non-standard
        // launch mode, so a tap returns to the running screen instead of stacking a new one.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ActivityInfo info = App.app().getPackageManager().getActivityInfo(tap.getComponent(), 0);
        assertEquals(CSActivity.class.getName(), info.name);
        assertTrue("the tap brings back the running screen", info.launchMode != ActivityInfo.LAUNCH_MULTIPLE);
        App.click(cs, R.id.cs_but);
        assertTrue(cs.isFinishing());

        // Cleared so the assertion below shows that the second send reused the MAC stored by the
        // first and opened no dialog.
        THE.ALERT_OPT = null;
        cs = send("F");
        assertNull(THE.ALERT_OPT);
        says(cs, DONE);
        assertEquals(mBig.toString(), onWatch("big.txt", "UTF-8"));
        assertEquals("国标编码", onWatch("g.txt", "UTF-8"));
        // 5 = 1 item for one.txt + 4 for folder F; the split-frames test confirms F alone is 4.
        assertEquals(5, mWatch.received);
        // Finishing the folder clears the unfinished-send record.
        assertFalse(mBox.getXC());
    }

    @Test
    public void picksTheWatchOnAndroid11WhereTheConnectPermissionDoesNotExist() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to R (API 30) by reflection, and BLUETOOTH_CONNECT is denied; the
        // watch must still be picked. The finally restores the value because the static field
        // otherwise keeps the override.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            shadowOf(App.app()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            says(send("one"), DONE);
            assertEquals(WatchStub.MAC, mBox.getWatchMac());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void resumesFromTheWatchsNextItem() throws Exception {
        dropFolderMidway();
        mHome = App.home();
        App.click(mHome, R.id.home_xc_y);
        Activity cs = cs();
        says(cs, DONE);
        assertEquals(mBig.toString(), onWatch("big.txt", "UTF-8"));
        // One item arrived before the drop, and the home screen's resume button continues from the
        // watch's next position, so 1 + 3 = 4.
        assertEquals(4, mWatch.received);
    }

    @Test
    public void asksWhetherToResumeWhenTheWatchHoldsAnUnfinishedTransfer() throws Exception {
        dropFolderMidway();
        Activity cs = send("one");
        says(cs, "检测到手表端有上次未传输完成的任务，是否续传？");
        // The left button starts anew: the watch's record is cleared, so big.txt never appears.
        // The right button further down resumes the folder instead.
        App.click(cs, R.id.cs_but_l);
        says(cs, DONE);
        assertEquals("一篇短文", onWatch("one.txt", "UTF-8"));
        assertFalse(new File(mWatch.folder, "big.txt").exists());

        dropFolderMidway();
        cs = send("one");
        says(cs, "检测到手表端有上次未传输完成的任务，是否续传？");
        App.click(cs, R.id.cs_but_r);
        says(cs, DONE);
        assertEquals(mBig.toString(), onWatch("big.txt", "UTF-8"));
    }

    @Test
    public void offersANewTransferWhenTheWatchsUnfinishedOneHasNoRecordHere() throws Exception {
        dropFolderMidway();
        // An empty send record here cannot match the watch's unfinished transfer, so the resume
        // check fails. On that prompt the left button closes the screen and the right button (确 定)
        // sends the document anew.
        mBox.setSend(new Box.Send("", new ArrayList<>()));
        Activity cs = send("one");
        says(cs, "检测到手表端有上次未传输完成的任务，是否续传？");
        App.click(cs, R.id.cs_but_r);
        says(cs, "核对续传缓存失败，将不会续传。是否继续？");
        App.click(cs, R.id.cs_but_l);
        assertTrue(cs.isFinishing());

        cs = send("one");
        says(cs, "检测到手表端有上次未传输完成的任务，是否续传？");
        App.click(cs, R.id.cs_but_r);
        says(cs, "核对续传缓存失败，将不会续传。是否继续？");
        assertEquals("确 定", App.text(cs, R.id.cs_but_r));
        App.click(cs, R.id.cs_but_r);
        says(cs, DONE);
        assertEquals("一篇短文", onWatch("one.txt", "UTF-8"));
    }

    @Test
    public void refusesAResumeTheWatchDoesNotMatch() throws Exception {
        dropFolderMidway();
        // Same books, but a send id other than the one the watch holds, so resuming from the home
        // screen is refused outright.
        mBox.setSend(new Box.Send("another", mBox.getSend().books));
        mHome = App.home();
        App.click(mHome, R.id.home_xc_y);
        says(cs(), "核对续传缓存失败，请直接传输新文档。");
    }

    @Test
    public void framesSplitAcrossReadsAndGarbledItemsStillArriveWhole() throws Exception {
        // split halves every answer so frames cross read boundaries. corruptNext garbles one item
        // so its MD5 fails; WatchStub answers & without counting it, and the app must resend it,
        // so the count stays 4.
        mWatch.split = true;
        mWatch.corruptNext = true;
        Activity cs = send("F");
        says(cs, DONE);
        assertEquals(mBig.toString(), onWatch("big.txt", "UTF-8"));
        assertEquals(4, mWatch.received);
    }

    @Test
    public void errorsAreToldAndRetryWorksOnceTheWatchWaits() throws Exception {
        // refuse makes WatchStub's connect throw, which brings up the advice text; clearing it and
        // tapping the right button retries.
        mWatch.refuse = true;
        Activity cs = send("one");
        says(cs, "请先在" + WatchStub.NAME + "端打开腕上阅读器，点击“导入”进入接收状态后重试。");
        mWatch.refuse = false;
        App.click(cs, R.id.cs_but_r);
        says(cs, DONE);

        // Selecting empty folder E and sending it from the home bar is rejected.
        App.click(App.row(mHome, "E"));
        App.click(mHome, R.id.home_a_watch);
        says(cs(), "不能传输空文件夹至手表");

        mHome.onBackPressed();
        App.idle();
        cs = send("one");
        assertEquals("取 消", App.text(cs, R.id.cs_but));
        // Tapping the single button while it shows 取 消 finishes the screen.
        App.click(cs, R.id.cs_but);
        assertTrue(cs.isFinishing());

        // With Bluetooth off, the send tap only shows a toast and starts no activity.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        App.click(App.row(mHome, "one").findViewById(R.id.item_watch));
        assertEquals("请打开蓝牙后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mHome).getNextStartedActivity());
    }
}
