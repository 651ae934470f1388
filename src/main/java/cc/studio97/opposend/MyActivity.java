/*
 * Base class these screens extend; it adds nothing to AppCompatActivity.
 */
package cc.studio97.opposend;

import androidx.appcompat.app.AppCompatActivity;

public class MyActivity extends AppCompatActivity {

}
