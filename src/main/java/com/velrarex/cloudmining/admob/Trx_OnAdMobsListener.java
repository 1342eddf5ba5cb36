/*
 * Five callbacks an ad flow reports to: close, load or show failure carrying the SDK error,
 * notLoadedYetGoAhead, and onAdShowing.
 */
package com.velrarex.cloudmining.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;

public interface Trx_OnAdMobsListener {
    public void onAdClosed();

    public void onAdFailedToLoad(LoadAdError loadAdError);

    public void onAdFailedToShow(AdError adError);

    public void notLoadedYetGoAhead();

    public void onAdShowing();
}
