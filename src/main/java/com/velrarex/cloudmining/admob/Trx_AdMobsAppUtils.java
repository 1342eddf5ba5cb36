/*
 * Small static helpers for the ad code: today's date as text, adding a missing scheme or hash sign
 * to config strings, and checking whether a context can still host UI.
 */
package com.velrarex.cloudmining.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Trx_AdMobsAppUtils {
    private static String TAG = "ObAdMobAppUtils";
    /**
     * Shared formatter using yyyy-MM-dd in the device locale; getDate formats the current time
     * with it.
     */
    public static SimpleDateFormat DBFormatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static String getDate() {
        Date today = new Date();
        return DBFormatDate.format(today);
    }

    public static String validateUrl(String url_to_validate) {
        if (!url_to_validate.startsWith("https://") && !url_to_validate.startsWith("http://")) {
            url_to_validate = "http://" + url_to_validate;
        }
        return url_to_validate;
    }

    public static String validateColor(String color_code_to_validate) {
        // For example, "FF0000" becomes "#FF0000", while "#FF0000" is returned unchanged.
        if (!color_code_to_validate.startsWith("#")) {
            color_code_to_validate = "#" + color_code_to_validate;
        }
        return color_code_to_validate;
    }

    public static boolean isValidContext(Context c) {
        if (c == null) {
            return false;
        }
        if (c instanceof Activity) {
            Activity a = (Activity) c;
            // isDestroyed exists only from API 17, so older devices check finishing alone; any
            // non-Activity context counts as valid.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !a.isFinishing();
            } else {
                return !a.isDestroyed() && !a.isFinishing();
            }
        }
        return true;
    }
}
