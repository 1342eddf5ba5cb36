/*
 * Shows a static help screen, with a back button that just finishes it, and loads ads into it. Ads
 * load only when the session records no ad-free purchase and remote config turns ads on. Remote
 * config's isAdmob flag then picks either an AdMob adaptive banner or a Facebook native banner for
 * the bannerAdView frame. In the Facebook case, a second Facebook ad also goes into ad_banner_50.
 * Each onResume checks the purchase flag again and hides the banner frame if it is set.
 */
package com.velrarex.cloudmining.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.velrarex.cloudmining.FacebookAds.Trx_FacebookAdsConfigManager;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.admob.Trx_AdMobsConfigManager;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;
import com.velrarex.cloudmining.session.Trx_AppUtils;
import com.velrarex.cloudmining.session.Trx_SessionManager;

public class Trx_HowToWorkActivity extends AppCompatActivity {
    private ImageView btnBack;
    private static final String TAG = "HowToWorkActivity";
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trx_how_to_app_work_activity);

        btnBack = findViewById(R.id.btnBack);
        frameLayout = findViewById(R.id.bannerAdView);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!Trx_SessionManager.getInstance().isPurchasedAdFree()) {
            if(Trx_RemoteConfigManager.getInstance().isAdsShow()){
                loadBanner();
                if(!Trx_RemoteConfigManager.getInstance().isAdmob()){
                    Trx_FacebookAdsConfigManager.loadFBBannerAd250(this, findViewById(R.id.ad_banner_50));
                }
            }

        }

    }
    private void loadBanner() {
        // The banner loads only if the frame exists in this layout and Trx_AppUtils accepts this
        // activity as a context.
        if (findViewById(R.id.bannerAdView) != null && Trx_AppUtils.isValidContext(this)) {
            if(Trx_RemoteConfigManager.getInstance().isAdmob()){
                Trx_AdMobsConfigManager.getInstance().loadAdaptiveBannerWithFixHeight(findViewById(R.id.bannerAdView), this, true, Trx_AdMobsConfigManager.BannerAdDivider.BOTH, null);
            }else {
                Trx_FacebookAdsConfigManager.loadNativeBannerFBAd(this, findViewById(R.id.bannerAdView));
            }
        }
    }
    private void hideBanner() {
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any Throwable from the session lookup or hiding is caught and printed, so onResume
        // always completes.
        try {
            if (Trx_SessionManager.getInstance().isPurchasedAdFree()) {
                hideBanner();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
