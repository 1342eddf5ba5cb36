/* Stand-in for AndroidX's DialogFragment: the platform DialogFragment, shown through the AndroidX manager. */
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
    public void show(FragmentManager manager, String tag) {
        show(manager.platformManager, tag);
    }
}
