package cc.studio97.opposend;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.studio97.opposend.tool.THE;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: drives the app as Android starts it, under Robolectric. */
final class App {

    /** A fresh process: the app's static state as a new start finds it. */
    static void fresh() throws Exception {
        java.lang.reflect.Field self = cc.studio97.opposend.tool.Box.class.getDeclaredField("sSelf");
        self.setAccessible(true);
        self.set(null, null);
        THE.WATCH_NAME = "";
        THE.WATCH_MAC = "";
        THE.TAG = 0;
        THE.ALERT_ING = null;
        THE.ALERT_OPT = null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's launcher activity, started as Android starts it. */
    static Activity launch() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(launch);
    }

    static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last. */
    static Activity next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Lets bindService reach a real WatchService, as Android does. */
    static void serveWatchService() {
        WatchService service = Robolectric.buildService(WatchService.class).create().get();
        Intent intent = new Intent(app(), WatchService.class);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), WatchService.class), service.onBind(intent));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps a view and lets its press animation and action run. */
    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
    /** The home screen, consent given, as the app opens it. */
    static Activity home() throws Exception {
        cc.studio97.opposend.tool.Box.getSelf(app()).setUser(true);
        return next(launch());
    }

    static List<String> names(Activity home) {
        List<String> names = new ArrayList<>();
        for (View row : rows(home)) names.add(((TextView) row.findViewById(R.id.item_name)).getText().toString());
        return names;
    }

    static List<View> rows(Activity home) {
        ViewGroup rv = home.findViewById(R.id.home_rv);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    static View row(Activity home, String name) {
        return rows(home).get(names(home).indexOf(name));
    }

    /** Answers the InputActivity that the home screen opened, as a user typing name would. */
    static void input(Activity home, String name) throws Exception {
        Intent request = shadowOf(home).peekNextStartedActivity();
        Activity input = next(home);
        ((EditText) input.findViewById(R.id.input_edit)).setText(name);
        click(input, R.id.input_y);
        shadowOf(home).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        idle();
    }

}
