/* Stand-in for AndroidX AppCompat's AppCompatActivity: the platform Activity with getSupportFragmentManager. */
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // A new wrapper on each call; AndroidX returns its own single manager, kept apart from
        // platform fragments.
        return new FragmentManager(getFragmentManager());
    }
}
