/*
 * Static help page: it only loads its layout and sets the header color.
 */
package cc.studio97.opposend;

import android.os.Bundle;

import cc.studio97.opposend.tool.MyTools;

public class HelpActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        MyTools.setHeadColor(this, R.color.back);
    }

}
