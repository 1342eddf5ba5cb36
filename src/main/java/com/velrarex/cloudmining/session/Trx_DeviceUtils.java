/*
 * Reads device, locale and app-package facts through a wrapped Context, mostly as strings for
 * reports. getAllInfo joins numbered lines from the private getters. getApplicationVersion, used
 * by the feedback footer, combines version name and code. Static helpers check whether a service
 * class appears among running services and format the current local time. Several getters return
 * fixed values rather than reading the device.
 */
package com.velrarex.cloudmining.session;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class Trx_DeviceUtils {
    private static String TAG = "DeviceUtils";
    private Context context;

    public Trx_DeviceUtils(Context context) {
        this.context = context;
    }

    /**
     * Scans the running-service list for an entry whose class name equals serviceClass's full
     * name, stops at the first match and logs the outcome. From Android 8 the system returns only
     * the caller's own services to apps, so only this app's services can be detected.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        boolean serviceRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        if (serviceRunning) {
            Log.i(TAG, serviceClass.getName() + " is running");
        } else {
            Log.i(TAG, serviceClass.getName() + " is not running");
        }
        return serviceRunning;
    }

    public static String getDateTime() {
        // Formats the current moment in the default time zone as "yyyy-MM-dd HH:mm:ss" with the
        // default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    public String getDeviceModelName() {
        return Build.MODEL;
    }

    private String getDeviceVendorName() {
        return Build.MANUFACTURER;
    }

    private String getDevicePlatform() {
        return "Android";
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Turns a null ANDROID_ID into the empty string, so callers get a String in every case.
     */
    public String getUDID() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * Width and height in pixels from the default display's metrics, joined by "x"; for example,
     * 1080 and 2340 give "1080x2340".
     */
    private String getResolution() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return width + "x" + height;
    }

    private String getCarrier() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    /**
     * Falls back from the network country ISO to the configuration locale's country, then to
     * "Other" when both are null or blank.
     */
    private String getCountry() {
        String countryName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        if (countryName == null || countryName.trim().length() == 0) {
            countryName = context.getResources().getConfiguration().locale.getCountry();
            if (countryName == null || countryName.trim().length() == 0) {
                countryName = "Other";
            }
        }
        return countryName;
    }

    private String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private String getLocaleCode() {
        return "NA";
    }

    private String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    private String getLatitude() {
        return "";
    }

    private String getLongitude() {
        return "";
    }

    /**
     * Reads versionCode from this app's own PackageInfo and logs it. A NameNotFoundException is
     * rethrown as an unchecked RuntimeException, so callers need no try block.
     */
    public Integer appVersionCode() {
        int code;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = pinfo.versionCode;
            Log.i(TAG, "AppVersionCode: " + code);
            return code;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Same lookup as appVersionCode, but returns versionName with the same RuntimeException on
     * failure.
     */
    public String appVersionName() {
        String version;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            Log.i(TAG, "AppVersionName: " + version);
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private String getDeviceType() {
        if (isTablet()) {
            return "tablet";

        } else {
            return "phone";

        }
    }

    private String getDeviceDateTime() {
        // The Z pattern appends a numeric zone offset such as +0530 after the local time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z", Locale.getDefault());
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    private boolean isTablet() {
        // The masked size values ascend from small to xlarge, so >= LARGE counts both large and
        // xlarge screens as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getApplicationPackageName() {
        return context.getApplicationContext().getPackageName();
    }

    public String getApplicationVersion() {
        // A version name of "1.4" and code 12 give "1.4.12".
        return (appVersionName() + "." + appVersionCode());
    }

    public String other() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Each line calls its getter afresh, so the version code is looked up twice: once directly and
     * once inside getApplicationVersion. Either lookup can throw the RuntimeException.
     */
    public String getAllInfo() {
        String info = "\n1) Platform:" + getDevicePlatform();
        info += "\n2) getDeviceModelName:" + getDeviceModelName();
        info += "\n3) getDeviceVendorName:" + getDeviceVendorName();
        info += "\n4) getOSVersion:" + getOSVersion();
        info += "\n5) getUDID:" + getUDID();
        info += "\n6) getResolution:" + getResolution();
        info += "\n7) getCarrier:" + getCarrier();
        info += "\n8) getCountry:" + getCountry();
        info += "\n9) getLanguage:" + getLanguage();
        info += "\n10) getLocaleCode:" + getLocaleCode();
        info += "\n11) getTimeZone:" + getTimeZone();
        info += "\n12) setDeviceLibraryVersion:" + appVersionCode();
        info += "\n12) setDeviceAppVersion:" + getApplicationVersion();
        info += "\n13) getDeviceType:" + getDeviceType();
        info += "\n14) getDeviceDateTime:" + getDeviceDateTime();
        info += "\n15) getLatitude:" + getLatitude();
        info += "\n16) getLongitude:" + getLongitude();
        return info;
    }
}
