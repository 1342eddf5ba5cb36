/*
 * Stand-in for Tovuti: watches the ConnectivityManager of one context and reports the network state
 * to its listeners when they are added and on each connectivity change between start and stop.
 */
package com.androidstudy.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.StandIn;

public class Tovuti {
    private static final Map<Context, Tovuti> INSTANCES = new WeakHashMap<>();
    private final Context context;
    private final List<Monitor.ConnectivityListener> listeners = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            report();
        }
    };
    private boolean started = false;

    private Tovuti(Context context) {
        this.context = context;
    }

    public static Tovuti from(Context context) {
        Tovuti tovuti = INSTANCES.get(context);
        if (tovuti == null) {
            tovuti = new Tovuti(context);
            INSTANCES.put(context, tovuti);
        }
        return tovuti;
    }

    public Tovuti monitor(Monitor.ConnectivityListener listener) {
        listeners.add(listener);
        StandIn.later(this::report);
        return this;
    }

    public void start() {
        if (!started) {
            started = true;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void stop() {
        if (started) {
            started = false;
            context.unregisterReceiver(receiver);
        }
    }

    private void report() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        int type = info != null ? info.getType() : -1;
        boolean fast = connected && (type != ConnectivityManager.TYPE_MOBILE || isFastMobile(info.getSubtype()));
        for (Monitor.ConnectivityListener listener : new ArrayList<>(listeners)) {
            listener.onConnectivityChanged(type, connected, fast);
        }
    }

    private static boolean isFastMobile(int subtype) {
        return subtype != TelephonyManager.NETWORK_TYPE_GPRS && subtype != TelephonyManager.NETWORK_TYPE_EDGE
                && subtype != TelephonyManager.NETWORK_TYPE_CDMA && subtype != TelephonyManager.NETWORK_TYPE_1xRTT
                && subtype != TelephonyManager.NETWORK_TYPE_IDEN;
    }
}
