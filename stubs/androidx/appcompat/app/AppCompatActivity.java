// Replacement for AndroidX AppCompat's AppCompatActivity (stubs/, see README): an Activity whose
// support action bar wraps the platform one.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    /** null when the window has no action bar */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
