package cc.studio97.opposend.tool;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.UUID;

/**
 * The app's shared static state: screen figures, the chosen watch, the current transfer's tag,
 * request codes and the shared dialogs.
 */
public class THE {
    /** Screen height in pixels; toasts sit a fifth of it above the bottom. */
    public static int TOAST_NUM = 0;
    /** The chosen watch, "" when none. */
    public static String WATCH_NAME = "";
    public static String WATCH_MAC = "";
    /** Tag of the transfer that is running, 0 when none. */
    public static long TAG = 0;

    public static final int CODE_INPUT_PAGE = 101;
    public static final int CODE_REQUEST_PER = 102;
    public static final int CODE_INPUT_NAME = 103;
    public static final int CODE_FIND_FILE = 104;

    public static AlertDialog ALERT_ING;
    public static AlertDialog ALERT_OPT;
    public static TextView TV_ING_SHOW;
    public static TextView TV_ING_OK;
    public static ProgressBar PB_ING;

    /** The RFCOMM service the watch listens on: the standard serial port profile. */
    public static final UUID THE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
