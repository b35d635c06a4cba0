// Stand-in for the support library's AppCompatActivity, served only as an AAR, which Maven puts on
// no class path: a plain Activity, so the app's screens use the framework theme and action bar.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
