/* Stand-in for AndroidX's FragmentManager: wraps the platform fragment manager. */
package androidx.fragment.app;

public class FragmentManager {
    final android.app.FragmentManager platformManager;

    public FragmentManager(android.app.FragmentManager platformManager) {
        this.platformManager = platformManager;
    }
}
