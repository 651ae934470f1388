/*
 * Shows a help page whose button checks whether the app is exempt from battery optimization and,
 * if not, opens the system prompt asking the user to exempt it; if it already is, a toast says so.
 */
package cc.studio97.opposend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;

import cc.studio97.opposend.tool.MyTools;

public class Help2Activity extends MyActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help2);
        mContext = this;
        MyTools.setHeadColor(this, R.color.back);
        findViewById(R.id.help2_but).setOnClickListener(v -> {
            MyTools.click(mContext, v, () -> {
                if (!isIgnoringBatteryOptimizations()) {
                    requestIgnoreBatteryOptimizations();
                } else {
                    MyTools.putToastOf5(mContext, "电池优化已忽略。");
                }
            });
        });
    }

    //是否为忽略电池优化
    private boolean isIgnoringBatteryOptimizations() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // A missing PowerManager counts as not exempt, so the request is still tried.
        return pm != null && pm.isIgnoringBatteryOptimizations(getPackageName());
    }

    //申请忽略电池优化
    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The package: URI names this app so the prompt targets it.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
