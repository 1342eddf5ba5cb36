/*
 * Static helpers for the Robolectric tests: they start activities from real intents, advance the
 * paused main looper, follow the intent each screen starts, and find or check text among shown
 * views. Tests chain launch(), idle() and next() to walk the app, using type() and click() for
 * input. clearProcessState() runs after each test, nulling singleton fields by reflection and
 * resetting Trx_Constants fields and StandIn flags.
 */
package com.velrarex.cloudmining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.google.ads.consent.ConsentInformation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velrarex.cloudmining.admob.Trx_AdMobsConfigManager;
import com.velrarex.cloudmining.billing.Trx_PurchaseBillingClient;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;
import com.velrarex.cloudmining.session.Trx_Constants;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

/**
 * Starts the app the way the launcher does and follows it from screen to screen. The process-wide
 * singletons are cleared after each test, as a new process would have them.
 */
public abstract class AppTestSupport {

    /**
     * Each clear() names a private static field by its exact name. If a class has no field of that
     * name, getDeclaredField throws NoSuchFieldException and teardown fails. Trx_Constants is set
     * back to the free plan with zero expiry, speed 1, nothing pending withdrawal and ads allowed.
     * The withdrawal tests assert on MINUS_WITHDRAWAL_POINT, so it must start at 0.
     */
    @After
    public void clearProcessState() throws Exception {
        clear(Trx_AdMobsConfigManager.class, "adMobsConfigManager");
        clear(Trx_RemoteConfigManager.class, "remoteConfigManager");
        clear(Trx_PurchaseBillingClient.class, "sInstance");
        clear(FirebaseAuth.class, "instance");
        clear(FirebaseRemoteConfig.class, "instance");
        clear(ConsentInformation.class, "instance");
        FirebaseRemoteConfig.setServerValues(null);
        BillingClient.clearOwnedPurchases();
        StandIn.adLoadsFail = false;
        Trx_Constants.CURRENT_PLAN = Trx_Constants.FREE_PLAN;
        Trx_Constants.PLAN_EXPIRE_TIME = 0;
        Trx_Constants.HASH_RATE_SPEED = 1;
        Trx_Constants.MINUS_WITHDRAWAL_POINT = 0;
        Trx_Constants.CONST_FORCE_DISABLE_ADS = false;
        StandIn.adShowsFail = false;
    }

    /**
     * setAccessible allows writing a private field. set(null, null) works only for a static field,
     * where the instance argument is ignored.
     */
    private static void clear(Class<?> type, String field) throws Exception {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Runs the main-looper tasks due within the next millis of the looper's clock, so Handler
     * delays and splash timers fire with no real waiting.
     */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Starts the activity the intent names, as the system would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the component name, so the intent must be explicit. An implicit
        // intent has a null component and throws here. setup() takes the activity through create,
        // start, post-create, resume and visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the launcher activity from the package manager's launch intent. */
    public static Activity launch() throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the screen the given one opened. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the recorded intent, so a second call returns the next
        // one or null. The assert gives a readable failure instead of a NullPointerException in
        // start().
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened from " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    /** Starts the screen the given one opened, which must be of the expected class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws ClassNotFoundException {
        Activity activity = next(from);
        // Compares exact classes, so a subclass of the expected activity fails.
        assertEquals(expected, activity.getClass());
        return expected.cast(activity);
    }

    /** The texts of the visible text views on the screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text view on the screen showing exactly this text, or null. */
    public static TextView findText(View view, String text) {
        // Unlike texts(), this uses isShown(), which also requires every ancestor to be visible.
        // Matching is exact, so spaces and newlines count, and the first match in depth-first
        // order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        // Children are walked even under a hidden parent, because only the matching view itself is
        // tested with isShown().
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static TextView assertShows(Activity activity, String text) {
        TextView view = findText(activity.getWindow().getDecorView(), text);
        // On failure the message lists every visible text, to show what was on screen instead.
        assertNotNull("\"" + text + "\" is not on screen: " + screenTexts(activity), view);
        return view;
    }

    public static void type(Activity activity, int editTextId, String text) {
        ((TextView) activity.findViewById(editTextId)).setText(text);
    }

    /**
     * performClick runs the listener at once, and the 100 ms idle lets posted work run. Callers
     * that wait on longer delays idle again afterwards.
     */
    public static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle(100);
    }
}
