/*
 * Stand-in support shared by the stand-ins in stubs/ (not part of any real library): results of
 * loads, connections and tasks arrive later on the main thread, and ads are plain placeholders,
 * a solid shape labelled "Ad".
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class StandIn {
    /** Set by a test's own call to make every ad load fail. */
    public static boolean adLoadsFail = false;
    /** Set by a test's own call to make every full-screen ad fail to show. */
    public static boolean adShowsFail = false;
    private static final long FULL_SCREEN_AD_MILLIS = 1000L;

    private StandIn() {
    }

    public static void later(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    /** Runs onLoaded later, or onFailed when a test made ad loads fail. */
    public static void loadAd(Runnable onLoaded, Runnable onFailed) {
        later(adLoadsFail ? onFailed : onLoaded);
    }

    public static TextView adLabel(Context context) {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(0xFFFFC107);
        label.setMinHeight(120);
        return label;
    }

    /**
     * Shows a full-screen placeholder, reports it shown, then closes it and reports it dismissed;
     * reports onFailedToShow instead when a test made ad shows fail.
     */
    public static void showFullScreenAd(Activity activity, Runnable onShown, Runnable onDismissed, Runnable onFailedToShow) {
        if (adShowsFail) {
            later(onFailedToShow);
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adLabel(activity));
        dialog.show();
        later(onShown);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            dialog.dismiss();
            onDismissed.run();
        }, FULL_SCREEN_AD_MILLIS);
    }
}
