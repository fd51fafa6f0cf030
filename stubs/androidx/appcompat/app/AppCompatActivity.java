// Stand-in for androidx.appcompat's AppCompatActivity (served only as an .aar whose theme
// resources Debian's aapt cannot build). The app uses nothing beyond android.app.Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * A plain Activity here; androidx's extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
