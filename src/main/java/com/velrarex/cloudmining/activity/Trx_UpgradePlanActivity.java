/*
 * Lists upgrade plans read from remote config and opens a details screen for the chosen one.
 * onCreate wires the back button and loads a banner only when the user has not bought ad-free and
 * remote config allows ads. It then builds the plan list, where picking a plan stores it in
 * planItemJson and goToNext passes it on as a JSON string extra. onResume refreshes remote config
 * and hides the banner frame once the session reports an ad-free purchase.
 */
package com.velrarex.cloudmining.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velrarex.cloudmining.FacebookAds.Trx_FacebookAdsConfigManager;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.admob.Trx_AdMobsConfigManager;
import com.velrarex.cloudmining.adpter.Trx_PlanDetailsAdapter;
import com.velrarex.cloudmining.pojo.Trx_PlanDetailsJson;
import com.velrarex.cloudmining.pojo.Trx_PlanItem;
import com.velrarex.cloudmining.remote_config.Trx_RemoteConfigManager;
import com.velrarex.cloudmining.session.Trx_AppUtils;
import com.velrarex.cloudmining.session.Trx_SessionManager;

public class Trx_UpgradePlanActivity extends AppCompatActivity {
    private static final String TAG = "UpgradePlanActivity";
    private RecyclerView recyclerViewPlan;
    private ImageView btnBack;
    private Trx_PlanDetailsAdapter planDetailsAdapter;
    private Gson gson;
    /**
     * Holds the last plan picked in the list; goToNext reads it, so it must be set before that
     * call.
     */
    private Trx_PlanItem planItemJson;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trx_upgrade_plan_activity);
        gson = new Gson();
        btnBack = findViewById(R.id.btnBack);
        recyclerViewPlan = findViewById(R.id.recyclerViewPlan);
        frameLayout = findViewById(R.id.bannerAdView);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both checks must pass: an ad-free purchase suppresses the banner even when remote config
        // enables ads.
        if (!Trx_SessionManager.getInstance().isPurchasedAdFree() && Trx_RemoteConfigManager.getInstance().isAdsShow()) {
            loadBanner();
        }

        initPlanDetails();
    }

    private void initPlanDetails() {
        Trx_PlanDetailsJson detailsJson = Trx_RemoteConfigManager.getInstance().getPlanDetailJson();
        Log.i(TAG, "initPlanDetails: detailsJson : " + detailsJson);

        // A null config object, a null plan list or an empty one each leave the RecyclerView
        // without an adapter, so no plans are shown.
        if (detailsJson != null) {
            if (detailsJson.getPlanDetails() != null && !detailsJson.getPlanDetails().isEmpty()) {
                if (recyclerViewPlan != null) {
                    planDetailsAdapter = new Trx_PlanDetailsAdapter(this, detailsJson.getPlanDetails(), new Trx_PlanDetailsAdapter.OnTextureIndexChangeListener() {
                        @Override
                        public void OnPlanSelect(int position, Trx_PlanItem planItem) {
                            planItemJson = planItem;
                            goToNext();
                        }
                    }, false);

                    LinearLayoutManager llm = new LinearLayoutManager(this);
                    llm.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerViewPlan.setLayoutManager(llm);
                    recyclerViewPlan.setAdapter(planDetailsAdapter);
                }
            }
        }
    }

    private void goToNext() {
        if (planItemJson != null) {
            Log.i(TAG, "OnPlanSelect: planItem : " + planItemJson);
            Intent intent = new Intent(this, Trx_PlanDetailsActivity.class);
            // The plan is serialized with Gson under the key "planItem"; the receiving screen must
            // read that key and parse it as a Trx_PlanItem.
            intent.putExtra("planItem", gson.toJson(planItemJson, Trx_PlanItem.class));
            startActivity(intent);
        }
    }

    private void loadBanner() {
        // No banner is loaded when the layout lacks bannerAdView or when Trx_AppUtils rejects this
        // activity as a context.
        if (findViewById(R.id.bannerAdView) != null) {
            if (Trx_AppUtils.isValidContext(Trx_UpgradePlanActivity.this)) {
                // The remote config flag picks the network: an AdMob adaptive banner when true,
                // otherwise a Facebook native banner in the same frame.
                if (Trx_RemoteConfigManager.getInstance().isAdmob()) {
                    Trx_AdMobsConfigManager.getInstance().loadAdaptiveBannerWithFixHeight(findViewById(R.id.bannerAdView), Trx_UpgradePlanActivity.this, true, Trx_AdMobsConfigManager.BannerAdDivider.BOTH, null);
                } else {
                    Trx_FacebookAdsConfigManager.loadNativeBannerFBAd(Trx_UpgradePlanActivity.this, findViewById(R.id.bannerAdView));
                }
            }
        }
    }

    /**
     * Sets the frame to GONE, so it takes no layout space after an ad-free purchase.
     */
    private void hideBanner() {
        if (frameLayout != null)
            frameLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume Call.");
        Trx_RemoteConfigManager.getInstance().initRemoteConfigManager(getApplicationContext());
        try {
            // Checked on every resume so that a purchase made while away takes effect on return;
            // any error here is printed and ignored.
            if (Trx_SessionManager.getInstance().isPurchasedAdFree()) {
                hideBanner();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause Call.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
