/*
 * Static helpers for the app's screens and Bluetooth flow: press animations, dialogs, toasts, path
 * and key builders for .txt documents, permission and adapter checks, and an MD5 hex digest. The
 * press helpers chain a down animation into an up animation through the AnimationListener
 * factories, with GO as the deferred action. The waiting dialog and the device-choice dialog keep
 * their live instance in static fields of THE, so ingShow, ingClose and optDevice share state
 * across calls. startWatch launches CSActivity only after seeBlueOk returns an adapter, and
 * seeBlueQx requests any missing permissions under THE.CODE_REQUEST_PER.
 */
package cc.studio97.opposend.tool;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.studio97.opposend.CSActivity;
import cc.studio97.opposend.R;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyTools {

    /**
     * The context must be an AppCompatActivity or the cast throws. The status bar colour is set
     * before the try, so it still applies when the flag update below fails.
     */
    public static void setHeadColor(Context context, int colorId) {
        Window window = ((AppCompatActivity) context).getWindow();
        window.setStatusBarColor(context.getResources().getColor(colorId, null));
        try {
            // Only this exact colour value clears the flags to 0. Any other value sets the light
            // status bar flag, and any exception leaves the flags unchanged.
            if (0xff222222 == context.getColor(R.color.back)) {
                window.getDecorView().setSystemUiVisibility(0);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * On end, this listener detaches itself and clears the finished animation from the view before
     * running doo. That way, an animation doo starts on the same view, as click does, takes over
     * cleanly and cannot fire this listener again.
     */
    public static Animation.AnimationListener getAnimEnd(View view, GO doo) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                doo.go();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }


    /**
     * Runs doo at the end of the animation without detaching the listener or clearing the view.
     */
    public static Animation.AnimationListener getAnimEnd(GO doo) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doo.go();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * Runs doo as soon as the animation starts, not when it ends.
     */
    public static Animation.AnimationListener getAnimStart(GO doo) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                doo.go();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * No-argument callback used for every deferred action in this class.
     */
    public interface GO {
        void go();
    }

    /**
     * Both animations are loaded fresh on each call. doo runs when the 80 ms down animation ends,
     * at the same moment the 50 ms up animation starts, so the action does not wait for the up
     * animation.
     */
    public static void click(Context context, View view, GO doo) {
        Animation animD = AnimationUtils.loadAnimation(context, R.anim.anim_click_down);
        Animation animU = AnimationUtils.loadAnimation(context, R.anim.anim_click_up);
        animD.setDuration(80);
        animU.setDuration(50);
        animD.setAnimationListener(MyTools.getAnimEnd(view, () -> {
            view.startAnimation(animU);
            doo.go();
        }));
        view.startAnimation(animD);
    }

    /**
     * Same sequence as click, using the side variants of the down and up animation resources.
     */
    public static void clickSide(Context context, View view, GO doo) {
        Animation animD = AnimationUtils.loadAnimation(context, R.anim.anim_click_down_side);
        Animation animU = AnimationUtils.loadAnimation(context, R.anim.anim_click_up_side);
        animD.setDuration(80);
        animU.setDuration(50);
        animD.setAnimationListener(MyTools.getAnimEnd(view, () -> {
            view.startAnimation(animU);
            doo.go();
        }));
        view.startAnimation(animD);
    }

    /**
     * The first call builds a non-cancelable dialog and stores it and its three views in THE.
     * Later calls reuse those views to change the text, hide the close button and show the
     * progress bar. If updating the stored views throws, the old dialog is cancelled, the field is
     * cleared and the method recurses to build a new one. Any other exception is swallowed, so
     * nothing is shown.
     */
    public static void ingShow(Context context, String say) {
        try {
            if (THE.ALERT_ING == null) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_ing, null);
                THE.TV_ING_SHOW = layout.findViewById(R.id.dialog_text);
                THE.TV_ING_OK = layout.findViewById(R.id.dialog_close);
                THE.PB_ING = layout.findViewById(R.id.dialog_pb);
                THE.TV_ING_SHOW.setText(say);
                THE.TV_ING_OK.setVisibility(View.GONE);
                THE.PB_ING.setVisibility(View.VISIBLE);
                // The close button stays hidden until ingClose(context, say) reveals it. Tapping
                // it cancels the dialog and clears the shared field.
                THE.TV_ING_OK.setOnClickListener(view -> ingClose());
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlert);
                builder.setTitle("请等待");
                builder.setCancelable(false);
                builder.setView(layout);
                THE.ALERT_ING = builder.create();
                // The window background is made transparent so the inflated layout supplies the
                // visible background.
                THE.ALERT_ING.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                THE.ALERT_ING.show();
            } else {
                try {
                    THE.TV_ING_SHOW.setText(say);
                    THE.TV_ING_OK.setVisibility(View.GONE);
                    THE.PB_ING.setVisibility(View.VISIBLE);
                } catch (Exception e2) {
                    try {
                        if (THE.ALERT_ING != null)
                            THE.ALERT_ING.cancel();
                    } catch (Exception ignored) {

                    }
                    THE.ALERT_ING = null;
                    ingShow(context, say);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Switches the waiting dialog into its finished state on the UI thread: new text, close button
     * shown, progress bar hidden. The dialog stays open until the user taps close. If the shared
     * views were never created, the update throws and ingClose() resets the state. A context that
     * is not an Activity fails the cast, and nothing happens.
     */
    public static void ingClose(Context context, String say) {
        try {
            ((Activity) context).runOnUiThread(() -> {
                try {
                    THE.TV_ING_SHOW.setText(say);
                    THE.TV_ING_OK.setVisibility(View.VISIBLE);
                    THE.PB_ING.setVisibility(View.GONE);
                } catch (Exception e) {
                    ingClose();
                }
            });
        } catch (Exception e1) {
        }
    }

    /**
     * Clears THE.ALERT_ING even if cancel throws, so the next ingShow builds a fresh dialog. With
     * no dialog open, this only sets the field to null again.
     */
    public static void ingClose() {
        try {
            if (THE.ALERT_ING != null)
                THE.ALERT_ING.cancel();
        } catch (Exception ignored) {

        }
        THE.ALERT_ING = null;
    }


    /**
     * 显示隐私政策确认
     */
    public static void askYsq(Context context, GO yes, GO no) {
        // Privacy-policy dialog with no cancel path. Only the two buttons close it, running yes or
        // no.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.dialog_text, null);
        TextView textView = frameLayout.findViewById(R.id.dialog_text);
        textView.setText(R.string.main_content);
        // Without LinkMovementMethod, links in the string resource would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlert);
        builder.setTitle("隐私政策");
        builder.setCancelable(false);
        builder.setView(frameLayout);
        builder.setPositiveButton("同意并继续", (di, i) -> yes.go());
        builder.setNegativeButton("不同意并退出", (di, i) -> no.go());
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        // getButton returns the buttons only after show(), so the colouring must come after it.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.aim));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.text));
    }

    /**
     * 询问弹窗
     */
    public static void askDel(Context context, String title, String say, GO yes) {
        // Cancelable confirmation dialog. Only the red positive button runs yes; the negative
        // button and dismissal just close it.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.dialog_text, null);
        TextView textView = frameLayout.findViewById(R.id.dialog_text);
        textView.setText(say);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlert);
        builder.setTitle(title);
        builder.setView(frameLayout);
        builder.setPositiveButton("确定", (di, i) -> yes.go());
        builder.setNegativeButton("取消", (di, i) -> {
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.red));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.text));
    }

    /**
     * 询问弹窗
     */
    public static void ask(Context context, String title, String say, String a, String b, boolean cancelable, GO da, GO db) {
        // When cancelable is true, dismissing with back or an outside tap runs neither da nor db.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.dialog_text, null);
        TextView textView = frameLayout.findViewById(R.id.dialog_text);
        textView.setText(say);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlert);
        builder.setCancelable(cancelable);
        builder.setTitle(title);
        builder.setView(frameLayout);
        builder.setPositiveButton(a, (di, i) -> da.go());
        builder.setNegativeButton(b, (di, i) -> db.go());
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.aim));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.text));
    }

    /**
     * 供选择
     */
    public static void optDevice(Context context, String title, List<BluetoothDevice> deviceList, Echo echo) {
        // On Android 12 and above without BLUETOOTH_CONNECT, this returns without showing anything
        // or calling echo. getName below needs that permission there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.dialog_opt, null);
        LinearLayout linearLayout = scrollView.findViewById(R.id.dialog_root);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlert);

        // The counter gives each row the position of its device in deviceList, which is what echo
        // receives.
        int i = 0;
        for (BluetoothDevice device : deviceList) {
            String name = device.getName();
            String address = device.getAddress();
            View layout = inflater.inflate(R.layout.include_device, linearLayout, false);
            TextView textViewN = layout.findViewById(R.id.device_n);
            TextView textViewA = layout.findViewById(R.id.device_a);
            textViewN.setText(name);
            textViewA.setText(address);
            // The click lambda needs an effectively final copy of the counter.
            int finalI = i;
            // A tap reports the index, then cancels the dialog. Cancelling fires the cancel
            // listener set below, so echo receives the index followed by -1.
            layout.setOnClickListener(view -> {
                echo.go(finalI);
                if (THE.ALERT_OPT != null)
                    THE.ALERT_OPT.cancel();
            });
            linearLayout.addView(layout);
            i++;
        }

        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setView(scrollView);
        // Dismissing with back or an outside tap reports -1.
        builder.setOnCancelListener(dialog -> echo.go(-1));

        // The dialog is stored in THE.ALERT_OPT so the row listeners can reach it. Each call
        // overwrites the field.
        THE.ALERT_OPT = builder.create();
        THE.ALERT_OPT.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        THE.ALERT_OPT.show();
    }


    /**
     * 询问弹窗
     */
    public static void askMake(Context context, GO one, GO two, GO three) {

        // Three-option dialog. Each option plays the click animation, then cancels the dialog and
        // runs its own callback. The builder keeps its default cancelable setting, so dismissing
        // runs none of the three.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_make, null);
        TextView tvOne = layout.findViewById(R.id.dialog_make_input);
        TextView tvTwo = layout.findViewById(R.id.dialog_make_folder);
        TextView tvThree = layout.findViewById(R.id.dialog_make_file);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlert);
        builder.setView(layout);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

        // The listeners are attached after show(). They belong to the inflated layout, so they
        // work as long as the dialog is open.
        tvOne.setOnClickListener(view -> click(context, view, () -> {
            alertDialog.cancel();
            one.go();
        }));
        tvTwo.setOnClickListener(view -> click(context, view, () -> {
            alertDialog.cancel();
            two.go();
        }));
        tvThree.setOnClickListener(view -> click(context, view, () -> {
            alertDialog.cancel();
            three.go();
        }));
    }


    /**
     * Callback carrying a position. In optDevice, -1 means the dialog was dismissed or cancelled.
     */
    public interface Echo {
        void go(int index);
    }



    /**
     * 展示toast
     */
    public static void putToastOf5(Context context, String str, boolean b) {
        // b selects the long duration, and false falls through to the short overload. Both place
        // the toast at the bottom, offset upward by THE.TOAST_NUM / 5 using integer division.
        if (b) {
            Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, THE.TOAST_NUM / 5);
            toast.show();
        } else {
            putToastOf5(context, str);
        }
    }
    /**
     * Short-duration toast with the same bottom offset as the long one.
     */
    public static void putToastOf5(Context context, String str) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, THE.TOAST_NUM / 5);
        toast.show();
    }



    /**
     * dp2px
     */
    public static float dp2px(float dp) {
        // 获得手机的像素
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Uses system-wide display metrics, so no context is needed. For example, at density 2.0,
        // dp2px(8) returns 16.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * 获取版本号
     */
    public static String getAppVersionName(Context context) {
        // Stays null when the package lookup throws, so callers must handle a null name.
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 获取真实的文件地址
     */
    public static String getTruePath(String path, List<String> lpath, String t) {
        // Example: path "/storage/emulated/0/TXT", lpath [A1] and t "A" give
        // "/storage/emulated/0/TXT/A1/A.txt". An empty lpath gives path + "/A.txt".
        StringBuilder truePath = new StringBuilder(path);
        if (lpath.size() != 0) {
            //有层级
            for (String s : lpath) {
                truePath.append("/").append(s);
            }
        }
        truePath.append("/").append(t).append(".txt");
        return truePath.toString();
    }



    /**
     * 提供当前设置的uri，让用户选择，返回看activityresult方法
     */
    public static void findSysFile(Context context,int requestCode) {
        // Opens the system document picker for text/plain at an initial location that depends on
        // the SDK level. The chosen Uri arrives in the activity's onActivityResult under
        // requestCode. The context must be an Activity.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3A");
        } else {
            uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload");
            //设定uri为下载文件夹
        }
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        //使用Intent.ACTION_OPEN_DOCUMENT 构造的Intent，在Activity的onActivityResult()方法中获取用户选择的文件Uri
        intent.setType("text/plain");
        //只打开文本文件
        ((Activity) context).startActivityForResult(intent, requestCode);

    }

    /**
     * 获取对应文件的名字
     */
    public static String getBookByFile(List<String> lpath, String t) {
        // Builds a key in the same "name//relative" shape that getBooksByFolder produces. For
        // example, lpath [A1] and t "A" give "A//A1/A", and an empty lpath gives "A//A".
        StringBuilder truePath = new StringBuilder();
        if (lpath.size() != 0) {
            //有层级
            for (int i = 0; i < lpath.size(); i++) {
                String s = lpath.get(i);
                truePath.append(s).append("/");
            }
        }
        return t + "//" + truePath + t;
    }


    /**
     * 获取某文件夹下所有文档名字
     */
    public static ArrayList<String> getBooksByFolder(String path, List<String> lpath, File rootFile) {
        // Recursively collects one key per visible .txt file under rootFile. The prefix built from
        // lpath is stripped from the root-relative path to form the part before "//". For example,
        // with path "/storage/emulated/0/TXT", lpath [A1] and file .../TXT/A1/B/C.txt,
        // relativePath is "A1/B/C", the prefix "A1/" is 3 chars, and the key is "B/C//A1/B/C".
        // Every file must lie under path with a relative path starting with that prefix.
        StringBuilder truePath = new StringBuilder();
        if (lpath.size() != 0) {
            //有层级
            for (int i = 0; i < lpath.size(); i++) {
                String s = lpath.get(i);
                truePath.append(s).append("/");
            }
        }
        ArrayList<String> rootList = new ArrayList<>();
        // A null, missing or plain-file root yields an empty list.
        if (Objects.isNull(rootFile) || !rootFile.exists() || rootFile.isFile()) {
            return rootList;
        }
        // listFiles returns null on an I/O error, which is treated like an empty folder. Results
        // follow listFiles order and are not sorted.
        File[] files = rootFile.listFiles();
        if (Objects.isNull(files) || files.length == 0) {
            return rootList;
        }
        for (File file : files) {
            if (!file.getName().startsWith(".")) {
                //不扫描隐藏文件
                if (file.isFile()) {
                    //是文件
                    if (file.getName().endsWith(".txt") && !file.getName().startsWith(".")) {
                        //是文档
                        String absolutePath = file.getPath();
                        //打印结果为 /storage/emulated/0/TXT/A1/A.txt
                        String relativePath = absolutePath.substring(path.length() + 1, absolutePath.length() - 4);
                        //打印结果为 A1/A
                        String book = relativePath.substring(truePath.length()) + "//" + relativePath;
                        //book打印结果为 A//A1/A
                        rootList.add(book);
                    }
                } else {
                    //是文件夹
                    List<String> subBooks = getBooksByFolder(path, lpath, file);
                    // Subfolders recurse with the same path and lpath, so every key stays relative
                    // to the same root and level.
                    if (!Objects.isNull(subBooks) && !subBooks.isEmpty()) {
                        //有文档
                        rootList.addAll(subBooks);
                    }
                }
            }
        }
        return rootList;
    }


    /**
     * 询问当前是否有用蓝牙权限
     */
    public static boolean seeBlueQx(Context context) {
        // Checks both location permissions, plus BLUETOOTH_CONNECT on Android 12 and above. The
        // array is sized to the exact number of missing permissions and filled in the order
        // connect, coarse, fine. For example, if only fine location is missing, it holds one
        // entry. Returns false after requesting, with the outcome delivered to the activity's
        // permission callback. The context must be an Activity.
        boolean qx1 = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean qx2 = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean qx3 = (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
        String[] strings = new String[(qx1 ? 0 : 1) + (qx2 ? 0 : 1) + (qx3 ? 0 : 1)];
        int num = 0;
        if (!qx3) {
            strings[num] = Manifest.permission.BLUETOOTH_CONNECT;
            num++;
        }
        if (!qx1) {
            strings[num] = Manifest.permission.ACCESS_COARSE_LOCATION;
            num++;
        }
        if (!qx2) {
            strings[num] = Manifest.permission.ACCESS_FINE_LOCATION;
            num++;
        }
        if (num != 0) {
            ActivityCompat.requestPermissions((Activity) context, strings, THE.CODE_REQUEST_PER);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 询问蓝牙状态
     */
    public static BluetoothAdapter seeBlueOk(Context context) {
        // Each failed check shows a toast and returns null. An adapter is returned only when the
        // hardware exists, is enabled and the permissions are granted.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            putToastOf5(context, "未找到蓝牙硬件或驱动，请检查蓝牙状态");
            return null;
        }
        if (!bluetoothAdapter.isEnabled()) {
            putToastOf5(context, "请打开蓝牙后重试");
            return null;
        }
        // The negated OR is true only when no permission check fails. BLUETOOTH_CONNECT counts
        // only on Android 12 and above.
        if (!((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return bluetoothAdapter;
        } else {
            putToastOf5(context, "未授予相关权限");
            return null;
        }
    }

    /**
     * 谨慎调用，启动扫描服务
     */
    public static void startWatch(Context context, ArrayList<String> names, boolean b) {

        // Requests no permissions itself. It only proceeds when seeBlueOk returns an adapter, then
        // passes names as "books" and b as "xc" to CSActivity.
        BluetoothAdapter bluetoothAdapter = seeBlueOk(context);
        if (bluetoothAdapter == null) {
            return;
        }

        Intent intent = new Intent(context, CSActivity.class);
        intent.putStringArrayListExtra("books", names);
        intent.putExtra("xc", b);
        context.startActivity(intent);
    }


    /**
     * Hashes the string's bytes in the platform default charset. Each of the 16 digest bytes
     * becomes two lowercase hex digits, including negative bytes, giving 32 characters.
     */
    public static String getMD5(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(plainText.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked, so callers need no try block.
            throw new RuntimeException("Could not find MD5 algorithm", e);
        }
    }
}
