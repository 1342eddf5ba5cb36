/*
 * Static helpers used across the app. They schedule reminder alarms that broadcast to the reminder
 * receiver, open links and a prefilled feedback mail whose footer carries app and device details,
 * read a text asset, and check whether a context is still usable and whether the device is online.
 * They also build labelled multi-line error messages and format point balances. The native ad path
 * reads remote config flags to choose a unit ID, loads one ad through the Mobile Ads SDK, fills
 * the large native layout via populateNativeAdView and swaps it into the caller's container. The
 * only shared state is the static native ad unit ID.
 */
package com.velrarex.cloudmining.session;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.admob.Trx_AdMobsAppUtils;
import com.velrarex.cloudmining.reminder.Trx_Reciever;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class Trx_AppUtils {

    private static final String TAG = "AppUtils";
    /**
     * Holds the unit ID chosen by the most recent loadNativeAd call that had mediation on. It is
     * shared by every caller and overwritten on each such call.
     */
    private static String NATIVE_AD_ID = "";

    /**
     * Schedules one alarm at the absolute wall-clock time timeInMillis, waking the device, which
     * broadcasts to Trx_Reciever with the message and time as the "msg" and "time" extras. Any
     * exception while building or scheduling is printed and swallowed, so the caller gets no sign
     * that no alarm was set. The alarm fires once; a repeating reminder has to be scheduled again.
     */
    public static void setReminder(Context context, long timeInMillis, int noti_id, String msg) {
        try {
            Log.e("Reminder", "Daily Reminder");
            Intent intent = new Intent(context, Trx_Reciever.class);
            intent.putExtra("msg", msg);
            intent.putExtra("time", timeInMillis);
            PendingIntent sender;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The alarm is keyed by noti_id: an equal PendingIntent with the same request code
                // replaces the alarm set earlier under that id, so each reminder needs its own id.
                // From Android 12 the mutability flag is passed as well as update-current.
                sender = PendingIntent.getBroadcast(context, noti_id, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                // Before Android 12 only FLAG_UPDATE_CURRENT is passed. An existing matching
                // PendingIntent under the same noti_id keeps its identity but takes the new
                // extras.
                sender = PendingIntent.getBroadcast(context, noti_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // From Android 6 setAndAllowWhileIdle lets the alarm fire while the device is in Doze.
            // Older versions fall back to plain set with the same wake-up clock.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, sender);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, timeInMillis, sender);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the calendar's time, moved forward 24 hours if that time is already past, so a
     * reminder set for today at a fixed hour lands on its next occurrence. For example, at 20:00 a
     * calendar set to 09:00 today returns 09:00 tomorrow. The passed calendar is changed in place.
     * Only one day is added, so a time more than a day in the past is still returned in the past.
     */
    public static long getDailyReminderTime(Calendar calendar) {
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.HOUR, 24);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Passes the url through Trx_AdMobsAppUtils.validateUrl and opens it with any app that handles
     * ACTION_VIEW. If no app can, a long toast is shown instead of letting the exception escape.
     */
    public static void openBrowser(Activity activity, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Trx_AdMobsAppUtils.validateUrl(url)));
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses getPackageInfo's NameNotFoundException as the answer "not installed". Any package that
     * resolves counts as installed.
     */
    private static boolean appInstalledOrNot(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true for any non-null context except an Activity that is finishing or, from API 17
     * where isDestroyed exists, destroyed. Callers can use it to skip UI work for a screen that is
     * going away.
     */
    public static boolean isValidContext(final Context c) {
        if (c == null) {
            return false;
        }
        if (c instanceof Activity) {
            final Activity a = (Activity) c;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (a.isDestroyed() || a.isFinishing()) {
                    return false;
                }
            } else {
                if (a.isFinishing()) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Builds a send intent pinned by setPackage to the package named in Trx_Constants, so no other
     * mail client is offered. The body is followed by the attachFooter block. resolveActivity
     * checks that the pinned app can take the intent before starting it; otherwise the no-app
     * toast is shown.
     */
    public static void openFeedMailer(Activity activity, String mail_id, String mail_subject, String mail_body, String fname, String femail) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(Trx_Constants.GMAIL_MESSAGE_TYPE);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail_id});
        intent.putExtra(Intent.EXTRA_SUBJECT, mail_subject);
        intent.setPackage(Trx_Constants.GMAIL_GOOGLE_PACKAGE_NAME);
        intent.putExtra(Intent.EXTRA_TEXT, mail_body + attachFooter(activity, fname, femail));

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns two blank lines followed by labelled lines: app name, package name, version in the
     * form versionName.versionCode from Trx_DeviceUtils, the upper-cased network country ISO in
     * brackets, then name and femail as given. A country of "in" gives "[ IN ]", and with no
     * telephony service the bracket holds only spaces. A null name or femail prints as "null". The
     * version lookup can throw Trx_DeviceUtils' RuntimeException.
     */
    public static String attachFooter(Context context, String name, String femail) {

        Trx_DeviceUtils deviceUtils = new Trx_DeviceUtils(context);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String locationCode = "[ " + (telephonyManager != null ? telephonyManager.getNetworkCountryIso().toUpperCase() : " ") + " ]";

        String appName = context.getString(R.string.app_name);
        String packageName = deviceUtils.getApplicationPackageName();
        String appVersionName = deviceUtils.getApplicationVersion();

        return "\n\n" +
                "App Name: " + appName + "\n" +
                "App Package Name: " + packageName + "\n" +
                "App Version: " + appVersionName + "\n" +
                "Country: " + locationCode + "\n" +
                "Name : " + name + "\n" +
                "Email : " + femail;
    }

    /**
     * Sizes a buffer from available(), fills it with a single read() and decodes it as UTF-8. On
     * any Throwable, including a missing asset, the trace is printed and the empty string is
     * returned, so callers must treat "" as a failed read.
     */
    public static String loadJSONFromAsset(Context context, String jsonFile) {
        String json = "";
        try {
            InputStream is = context.getAssets().open(jsonFile);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return json;
    }


    /**
     * Does nothing unless remote config reports AdMob mediation on. The unit ID is the test native
     * ID resource when the test flag is set, otherwise the ID from remote config. Loading is
     * asynchronous, and the container's state changes only inside the callbacks.
     */
    public static void loadNativeAd(Activity activity, ViewGroup adContainer) {
        if (Trx_RemoteConfigManager.getInstance().isAdmobMediation()) {
            if (Trx_RemoteConfigManager.getInstance().isTestAd()) {
                NATIVE_AD_ID = activity.getString(R.string.test_native_ad1);
            } else {
                NATIVE_AD_ID = Trx_RemoteConfigManager.getInstance().getNativeAdID();
            }
            Log.i(TAG, "loadNativeAd: NATIVE_AD_ID : " + NATIVE_AD_ID);
            AdLoader adLoader = new AdLoader.Builder(activity, NATIVE_AD_ID)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                            // The layout is inflated with no parent, so it gets no layout params
                            // from the container until addView attaches it.
                            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.trx_admob_ad_large_native, null);
                            populateNativeAdView(unifiedNativeAd, adView);
                            // Clearing the container first means a placeholder or an earlier ad is
                            // replaced rather than stacked beside the new one.
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // GONE rather than INVISIBLE, so the container's space collapses when
                            // no ad is available.
                            adContainer.setVisibility(View.GONE);
                        }
                    }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Populate a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private static void populateNativeAdView(NativeAd nativeAd,
                                             NativeAdView adView) {
        Log.i(TAG, " populateCommonUnifiedNativeAdView : ");
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // Video is attached only when the ad has media content with video. Otherwise the MediaView
        // keeps its inflated state but is still registered with the ad view below.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            Log.i(TAG, " populateCommonUnifiedNativeAdView : nativeAd hasVideoContent !!");
            mediaView.setMediaContent(nativeAd.getMediaContent());
        } else {
            Log.i(TAG, " populateCommonUnifiedNativeAdView : nativeAd has not VideoContent !!");
        }
        // This layout wraps the icon and is shown or hidden together with it.
        RelativeLayout layNativeLogo = adView.findViewById(R.id.layNativeLogo);
        // Set the mediaView.
        adView.setMediaView(mediaView);
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_text_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_text_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_text_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // The layout's progress indicator is hidden once the text assets are bound.
        adView.findViewById(R.id.progressBar).setVisibility(View.GONE);

        // Each optional asset (icon, price, store and star rating) follows one pattern: its view
        // is hidden when the ad lacks the asset, otherwise it is filled and made visible.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
            layNativeLogo.setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
            layNativeLogo.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            Log.i(TAG, "populateCommonUnifiedNativeAdView : nativeAd.getStore()= NULL");
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            Log.i(TAG, " populateCommonUnifiedNativeAdView : nativeAd.getStore()");
            ((ImageView) adView.getStoreView()).setImageResource(R.drawable.admob_ad_google_play);
            adView.getStoreView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            Log.i(TAG, " populateCommonUnifiedNativeAdView : nativeAd.getStarRating()= NULL");
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            Log.i(TAG, " populateCommonUnifiedNativeAdView : nativeAd.getStarRating()");
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Hand the populated view over to the Mobile Ads SDK.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Returns true only when the mobile or Wi-Fi network info reports CONNECTED. Other transports
     * are not consulted and count as offline. Any exception, such as a null ConnectivityManager,
     * yields false.
     */
    public static boolean isInternetConnected(Context context) {
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo mobile = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            final NetworkInfo wifi = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                    || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Despite their name, the throwFatalWithParams overloads throw nothing. Each joins its
     * arguments into "Label : value" lines, logs the text at info level and returns it. This
     * overload gives title, function, error, error code, app_appVer under the App_name label, and
     * message.
     */
    public static String throwFatalWithParams(String title, String function_name, String exception_error, int error_code, String app_appVer, String message) {
        String exception_message =
                "Title : " + title + "\n" +
                        "Function : " + function_name + "\n" +
                        "Error : " + exception_error + "\n" +
                        "Error_code : " + error_code + "\n" +
                        "App_name : " + app_appVer + "\n" +
                        "Message : " + message;
        Log.i(TAG, "throwFatalExceptionWithParams: exception_message :- " + exception_message);
        return exception_message;
    }

    /**
     * Same layout as the first overload with an added Callback line between Function and Error.
     */
    public static String throwFatalWithParams(String title, String class_function_name, String callback_function_name, String exception_error, int error_code, String app_appVer, String message) {
        String exception_message =
                "Title : " + title + "\n" +
                        "Function : " + class_function_name + "\n" +
                        "Callback : " + callback_function_name + "\n" +
                        "Error : " + exception_error + "\n" +
                        "Error_code : " + error_code + "\n" +
                        "App_name : " + app_appVer + "\n" +
                        "Message : " + message;
        Log.i(TAG, "throwFatalExceptionWithParams: exception_message :- " + exception_message);
        return exception_message;
    }

    /**
     * API variant with upper-case labels. It carries the request, the two prefix flags passed as
     * strings, the error and the raw response.
     */
    public static String throwFatalWithParams(String title, String api_name, String api_request, String IS_PREFIX_TAG_FOUND, String IS_PREFIX_URL_EMPTY, String exceptionError, String API_RESPONSE) {
        String exception_message =
                "TITLE : " + title + "\n" +
                        "API_NAME : " + api_name + "\n" +
                        "API_REQUEST : " + api_request + "\n" +
                        "IS_PREFIX_TAG_FOUND : " + IS_PREFIX_TAG_FOUND + "\n" +
                        "IS_PREFIX_URL_EMPTY : " + IS_PREFIX_URL_EMPTY + "\n" +
                        "ERROR : " + exceptionError + "\n" +
                        "API_RESPONSE : " + API_RESPONSE;
        Log.i(TAG, "throwFatalExceptionWithParams: exception_message :- " + exception_message);
        return exception_message;
    }

    /**
     * Variant without an error text line; the error code follows the function directly.
     */
    public static String throwFatalWithParams(String title, String function_name, int error_code, String app_appVer, String message) {
        String exception_message =
                "Title : " + title + "\n" +
                        "Function : " + function_name + "\n" +
                        "Error_code : " + error_code + "\n" +
                        "App_name : " + app_appVer + "\n" +
                        "Message : " + message;
        Log.i(TAG, "throwFatalExceptionWithParams: exception_message :- " + exception_message);
        return exception_message;
    }

    /**
     * Short variant of title, function, error and app_appVer, using a lower-case "error" label.
     */
    public static String throwFatalWithParams(String title, String function_name, String exception_error, String app_appVer) {
        String exception_message =
                "Title : " + title + "\n" +
                        "Function : " + function_name + "\n" +
                        "error : " + exception_error + "\n" +
                        "App_name : " + app_appVer;
        Log.i(TAG, "throwFatalExceptionWithParams: exception_message :- " + exception_message);
        return exception_message;
    }

    /**
     * Variant that ends with a Json_ID line holding the integer jsonID.
     */
    public static String throwFatalWithParams(String title, String function_name, String exception_error, int jsonID) {
        String exception_message =
                "Title : " + title + "\n" +
                        "Function : " + function_name + "\n" +
                        "error : " + exception_error + "\n" +
                        "Json_ID : " + jsonID;
        Log.i(TAG, "throwFatalExceptionWithParams: exception_message :- " + exception_message);
        return exception_message;
    }

    /**
     * Mining points as coins, 10^8 points to a coin, with eight decimals as the main screen shows them.
     */
    public static String pointsToCoins(long points) {
        // FLOOR truncates past the eighth decimal, and toPlainString prevents exponent notation.
        // For example, 123456789 points give "1.23456789" and 150 points give "0.00000150". abs()
        // drops the sign, so -150 also prints "0.00000150".
        return new BigDecimal(points).divide(new BigDecimal("100000000"), 8, RoundingMode.FLOOR).abs().toPlainString();
    }

}
