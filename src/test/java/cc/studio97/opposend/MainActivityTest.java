/*
 * Robolectric tests of the launch activity's privacy dialog, starting from App.fresh(). Accepting
 * starts HomeActivity and finishes the launcher, and a later launch goes straight home. Declining
 * shows a toast and finishes, and the next launch asks again.
 */
package cc.studio97.opposend;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        App.fresh();
    }

    @Test
    public void acceptOpensHomeAndLaterLaunchesGoStraightHome() throws Exception {
        Activity main = App.launch();
        AlertDialog dialog = (AlertDialog) App.dialog();
        // The dialog body is the main_content string resource.
        assertEquals(main.getString(R.string.main_content), ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The answer is kept, so a second launch starts HomeActivity with no dialog answered.
        Activity again = App.launch();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineClosesTheAppAndTheNextLaunchAsksAgain() throws Exception {
        Activity main = App.launch();
        ((AlertDialog) App.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertEquals("不同意隐私政策，将无法使用腕读传输助手APP", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());

        Activity again = App.launch();
        assertTrue(App.dialog().isShowing());
        // No activity start is queued while the dialog waits for an answer.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }
}
