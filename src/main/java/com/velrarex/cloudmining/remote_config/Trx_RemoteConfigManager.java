/*
 * Holds ad and purchase-plan settings taken from Firebase Remote Config, with bundled JSON assets
 * as the fallback. initRemoteConfigManager must run first: it stores the context used for asset
 * and string-resource lookups, sets the fetch interval and starts an asynchronous
 * fetchAndActivate. When that completes, the listener parses the ad model and both plan-detail
 * sets with Gson. It falls back to asset files when a plan value is empty or when any parse
 * throws, and it copies two credential values into static fields. The getters read these fields
 * and fall back to constants, string resources or assets while a value is still unset.
 */
package com.velrarex.cloudmining.remote_config;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.velrarex.cloudmining.R;
import com.velrarex.cloudmining.admob.Trx_AdModel;
import com.velrarex.cloudmining.pojo.Trx_PlanDetailsJson;
import com.velrarex.cloudmining.session.Trx_AppUtils;
import com.velrarex.cloudmining.session.Trx_Constants;

import java.util.concurrent.TimeUnit;

public class Trx_RemoteConfigManager {

    private Context context;
    private static String TAG = Trx_RemoteConfigManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and then shared, so the parsed state below is visible
     * to every caller.
     */
    private static Trx_RemoteConfigManager remoteConfigManager;

    /**
     * These are assigned whenever main plan details are parsed with credentials copied, and keep
     * their initial value until then.
     */
    public static String CASH_FREE_CLIENT_ID = "";
    public static String CASH_FREE_SECRETE_KEY = "";


    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Stays null until the fetch listener runs, and every ad getter checks for null before reading
     * it.
     */
    private Trx_AdModel adModel = null;

    /**
     * Plan details for the two purchase flows. getPlanDetailJson and getPlanDetailJson_INAPP fill
     * them from assets on demand if they are still unset.
     */
    private Trx_PlanDetailsJson planDetailsJson=null;
    private Trx_PlanDetailsJson planDetailsJson_inApp=null;

    public static Trx_RemoteConfigManager getInstance() {
        if (remoteConfigManager == null) {
            remoteConfigManager = new Trx_RemoteConfigManager();
        }
        return remoteConfigManager;
    }

    /**
     * This must be called before any getter that reads context. Those getters would otherwise
     * dereference a null context. A minimum fetch interval of zero seconds lets every call fetch
     * fresh values instead of being served from the cache.
     */
    public void initRemoteConfigManager(Context ctx) {
        context = ctx;
        firebaseRemoteConfig= FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(0)) //0 hours
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        fetchRemoteConfig();
    }

    private void fetchRemoteConfig() {
        // Only isSuccessful is checked. The Boolean that says whether new values were activated is
        // ignored, so the currently active values are parsed either way.
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        String error;
                        if (task.isSuccessful()) {
                            // Remote Config returns an empty string for a key that has neither a
                            // remote nor a default value.
                            String ad_model = firebaseRemoteConfig.getString("ad_model");
                            String purchase_plan_details = firebaseRemoteConfig.getString("purchase_plan_details");
                            String purchase_plan_details_in_app = firebaseRemoteConfig.getString("purchase_plan_details_in_app");

                            Log.e(TAG, "onComplete: ad_model : "+ad_model);
                            // The plan details carry payment credentials, so only their size is logged
                            Log.e(TAG, "onComplete: purchase_plan_details length : "+purchase_plan_details.length());
                            Log.e(TAG, "onComplete: purchase_plan_details_in_app : "+purchase_plan_details_in_app);

                            Gson gson = new GsonBuilder().create();

                            try {
                                // An empty ad_model string makes Gson return null without
                                // throwing. adModel then stays null and the getters use their
                                // constants and resources. Only malformed JSON reaches the asset
                                // fallback below.
                                adModel = gson.fromJson(ad_model, Trx_AdModel.class);
                            }catch (JsonSyntaxException e){
                                //Use Default File
                                String ad_model_file = Trx_AppUtils.loadJSONFromAsset(context, "ad_model.json");
                                adModel = gson.fromJson(ad_model_file, Trx_AdModel.class);

                                e.printStackTrace();
                            }catch (Throwable throwable){
                                //Use Default File
                                String ad_model_file = Trx_AppUtils.loadJSONFromAsset(context, "ad_model.json");
                                adModel = gson.fromJson(ad_model_file, Trx_AdModel.class);

                                throwable.printStackTrace();
                            }

                            try {
                                String planDetailsAssetJson = Trx_AppUtils.loadJSONFromAsset(context, "plan_details.json");
                                // A non-empty remote value wins. For example, if
                                // purchase_plan_details is empty, the text of plan_details.json is
                                // parsed instead. The asset is read on every pass even when it is
                                // not used.
                                String planDetailsJsonStr=!purchase_plan_details.isEmpty()?purchase_plan_details:planDetailsAssetJson;
                                planDetailsJson = gson.fromJson(planDetailsJsonStr, Trx_PlanDetailsJson.class);

                                // If Gson produced null, the NullPointerException thrown here goes
                                // to the Throwable catch. That catch reparses the asset but leaves
                                // the static credentials as they were.
                                CASH_FREE_CLIENT_ID=planDetailsJson.getCash_free_client_id();
                                CASH_FREE_SECRETE_KEY=planDetailsJson.getCash_free_secret_key();
                            }catch (JsonSyntaxException e){
                                //Use Default File
                                String planDetailsAssetJson = Trx_AppUtils.loadJSONFromAsset(context, "plan_details.json");
                                // Malformed remote plan JSON lands here: the asset is reparsed and
                                // the credentials are refreshed from it.
                                planDetailsJson = gson.fromJson(planDetailsAssetJson, Trx_PlanDetailsJson.class);

                                CASH_FREE_CLIENT_ID=planDetailsJson.getCash_free_client_id();
                                CASH_FREE_SECRETE_KEY=planDetailsJson.getCash_free_secret_key();

                                e.printStackTrace();
                            }catch (Throwable e){
                                //Use Default File
                                String planDetailsAssetJson = Trx_AppUtils.loadJSONFromAsset(context, "plan_details.json");
                                // Unlike the catch above, this path does not assign the static
                                // credentials.
                                planDetailsJson = gson.fromJson(planDetailsAssetJson, Trx_PlanDetailsJson.class);

                                e.printStackTrace();
                            }


                            try {
                                String planDetailsInAppAssetJson = Trx_AppUtils.loadJSONFromAsset(context, "plan_details_in_app.json");

                                // This ternary is written the other way round from the one above,
                                // but it chooses the same way: the remote text if it is non-empty,
                                // otherwise the asset.
                                String planDetailsInAppJsonStr = purchase_plan_details_in_app.isEmpty() ?planDetailsInAppAssetJson : purchase_plan_details_in_app;
                                 planDetailsJson_inApp = gson.fromJson(planDetailsInAppJsonStr, Trx_PlanDetailsJson.class);

                            } catch (Throwable throwable) {
                                //Use Default File
                                String planDetailsInAppAssetJson = Trx_AppUtils.loadJSONFromAsset(context, "plan_details_in_app.json");
                                planDetailsJson_inApp = gson.fromJson(planDetailsInAppAssetJson, Trx_PlanDetailsJson.class);

                                throwable.printStackTrace();
                            }

                            error = " task is successful  ";

                        } else {
                            // When the fetch fails, all three values come only from assets, and
                            // the static credential fields are not assigned in this branch.
                            Gson gson = new GsonBuilder().create();
                            //failed
                            String planDetailsAssetJson = Trx_AppUtils.loadJSONFromAsset(context, "plan_details.json");
                            planDetailsJson = gson.fromJson(planDetailsAssetJson, Trx_PlanDetailsJson.class);


                            String adModelAssetJson = Trx_AppUtils.loadJSONFromAsset(context, "ad_model.json");
                            adModel = gson.fromJson(adModelAssetJson, Trx_AdModel.class);

                            String planDetailsInAppAssetJson = Trx_AppUtils.loadJSONFromAsset(context, "plan_details_in_app.json");
                            planDetailsJson_inApp = gson.fromJson(planDetailsInAppAssetJson, Trx_PlanDetailsJson.class);




                            error = "task is canceled";
                        }
                        Log.i(TAG, "onComplete: error " + error);
                    }
                });
    }

    /**
     * Rebuilds from the asset when no plan list is held, for example when called before the fetch
     * completes. Otherwise it returns the fetched object unchanged. The asset path also refreshes
     * the static credentials.
     */
    public Trx_PlanDetailsJson getPlanDetailJson() {
        if (planDetailsJson == null || planDetailsJson.getPlanDetails() == null) {
            try {
                String planDetailsAssetJson = Trx_AppUtils.loadJSONFromAsset(context, "plan_details.json");
                Gson gson = new Gson();

                Trx_PlanDetailsJson planDetailsJson_fallback = gson.fromJson(planDetailsAssetJson, Trx_PlanDetailsJson.class);

                planDetailsJson= planDetailsJson==null||planDetailsJson.getPlanDetails() == null?planDetailsJson_fallback:planDetailsJson;
                CASH_FREE_CLIENT_ID=planDetailsJson.getCash_free_client_id();
                CASH_FREE_SECRETE_KEY=planDetailsJson.getCash_free_secret_key();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return planDetailsJson;
    }

    /**
     * Same lazy asset fallback as getPlanDetailJson, for the in-app plans, but without touching
     * the credential fields.
     */
    public Trx_PlanDetailsJson getPlanDetailJson_INAPP() {
        if (planDetailsJson_inApp == null || planDetailsJson_inApp.getPlanDetails() == null) {
            try {
                String planDetailsInAppAssetJson = Trx_AppUtils.loadJSONFromAsset(context, "plan_details_in_app.json");
                Gson gson = new Gson();

                Trx_PlanDetailsJson planDetailsJson_inApp_fallback = gson.fromJson(planDetailsInAppAssetJson, Trx_PlanDetailsJson.class);

                planDetailsJson_inApp= planDetailsJson_inApp==null||planDetailsJson_inApp.getPlanDetails() == null?planDetailsJson_inApp_fallback:planDetailsJson_inApp;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return planDetailsJson_inApp;
    }




    /**
     * The global constant is checked first. On the else path that constant is false, so the
     * fallback after it also yields false, and an unknown remote flag means no ads.
     */
    public boolean isAdsShow() {
        if (Trx_Constants.CONST_FORCE_DISABLE_ADS){
            return false;
        }else{
            return adModel!=null&&adModel.getAdsShow()!=null?adModel.getAdsShow():Trx_Constants.CONST_FORCE_DISABLE_ADS;
        }
    }

    /**
     * Mirrors isAdsShow in reverse: when the constant is false, the fallback on the else path is
     * false too, so a missing remote flag means false.
     */
    public boolean isTestAd() {
        if (Trx_Constants.CONST_ENABLE_TEST_ADS){
            return Trx_Constants.CONST_ENABLE_TEST_ADS;
        }else{
            return adModel!=null&&adModel.getTestAd()!=null?adModel.getTestAd():Trx_Constants.CONST_ENABLE_TEST_ADS;
        }
    }

    /**
     * This picks the ID source for the ad-ID getters below: true selects the non-_Fb values and
     * false the _Fb getters. When the flag is unset it falls back to CONST_ENABLE_ADMOB.
     */
    public boolean isAdmob() {
        return adModel!=null&&adModel.isAdmob()!=null?adModel.isAdmob():Trx_Constants.CONST_ENABLE_ADMOB;
    }

    public boolean isAdmobMediation() {
        return  adModel!=null&&adModel.getAdmobAndFBMediation()!=null?adModel.getAdmobAndFBMediation():Trx_Constants.CONST_FORCE_ENABLE_ADMOB_MEDIATION;
    }

    /**
     * The constant is used only while the in-app plan object is unset. Once that object exists,
     * its own flag is returned as is.
     */
    public boolean isShowIAPIndia() {
        return planDetailsJson_inApp!=null?planDetailsJson_inApp.getIs_show_in_india():Trx_Constants.CONST_SHOW_IAP_INDIA;
    }


    /**
     * Two-level fallback. When isAdmob is true, this returns the remote ID, or else the bundled
     * string resource. Otherwise it delegates to the matching _Fb getter, which has its own
     * resource fallback. Both paths need context to be set.
     */
    public String getNativeAdID() {
        return isAdmob()?(adModel!=null&&adModel.getNative_ad1()!=null?adModel.getNative_ad1(): context.getString(R.string.native_ad1)):getNativeAd1_Fb();
    }

    public String getBannerAdID() {
        return isAdmob()?(adModel!=null&&adModel.getBannerAd1()!=null?adModel.getBannerAd1():context.getString(R.string.banner_ad1)):getBannerAd1_Fb();
    }

    public String getRewardedVideoAdID() {
        return isAdmob()?(adModel!=null&&adModel.getRewardedVideoAd1()!=null?adModel.getRewardedVideoAd1():context.getString(R.string.rewarded_video_ad1)):getRewardedVideoAd1_Fb();
    }

    public String getInterstitialAd1CardClick() {
        return isAdmob()?(adModel!=null&&adModel.getInterstitialAd1CardClick()!=null?adModel.getInterstitialAd1CardClick():context.getString(R.string.interstitial_ad1_card_click)):getInterstitialAd1CardClick_Fb();
    }

    public String getInterstitialAd2Save() {
        return isAdmob()?(adModel!=null&&adModel.getInterstitialAd2Save()!=null?adModel.getInterstitialAd2Save():context.getString(R.string.interstitial_ad2_save)):getInterstitialAd2Save_Fb();
    }

    public String getInterstitialAd3InsideEditor() {
        return isAdmob()?(adModel!=null&&adModel.getInterstitialAd3InsideEditor()!=null?adModel.getInterstitialAd3InsideEditor():context.getString(R.string.interstitial_ad3_inside_editor)):getInterstitialAd3InsideEditor_Fb();
    }

    public String getInterstitialAd4() {
        return isAdmob()?(adModel!=null&&adModel.getInterstitialAd4()!=null?adModel.getInterstitialAd4():context.getString(R.string.interstitial_ad4)):getInterstitialAd4_Fb();
    }

    public String getInterstitialAd5() {
        return isAdmob()?(adModel!=null&&adModel.getInterstitialAd5()!=null?adModel.getInterstitialAd5():context.getString(R.string.interstitial_ad5)):getInterstitialAd5_Fb();
    }



    public String getNativeAd1_Fb() {
        return  adModel !=null&& adModel.getFb_native_ad1()!=null? adModel.getFb_native_ad1():context.getString(R.string.fb_native_ad1) ;
    }

    public String getBannerAd1_Fb() {
        return  adModel !=null&& adModel.getBannerAd1_Fb()!=null? adModel.getBannerAd1_Fb():context.getString(R.string.fb_banner_ad1) ;
    }

    public String getRewardedVideoAd1_Fb() {
        return  adModel !=null&& adModel.getRewardedVideoAd1_Fb()!=null? adModel.getRewardedVideoAd1_Fb():context.getString(R.string.fb_rewarded_video_ad1) ;
    }

    /**
     * All five interstitial _Fb getters use the same fb_interstitial_ad1 resource as their
     * fallback.
     */
    public String getInterstitialAd1CardClick_Fb() {
        return  adModel !=null&& adModel.getInterstitialAd1CardClick_Fb()!=null? adModel.getInterstitialAd1CardClick_Fb():context.getString(R.string.fb_interstitial_ad1) ;
    }

    public String getInterstitialAd2Save_Fb() {
        return  adModel !=null&& adModel.getInterstitialAd2Save_Fb()!=null? adModel.getInterstitialAd2Save_Fb():context.getString(R.string.fb_interstitial_ad1) ;
    }

    public String getInterstitialAd3InsideEditor_Fb() {
        return  adModel !=null&& adModel.getInterstitialAd3InsideEditor_Fb()!=null? adModel.getInterstitialAd3InsideEditor_Fb():context.getString(R.string.fb_interstitial_ad1) ;
    }

    public String getInterstitialAd4_Fb() {
        return  adModel !=null&& adModel.getInterstitialAd4_Fb()!=null? adModel.getInterstitialAd4_Fb():context.getString(R.string.fb_interstitial_ad1) ;
    }

    public String getInterstitialAd5_Fb() {
        return  adModel !=null&& adModel.getInterstitialAd5_Fb()!=null? adModel.getInterstitialAd5_Fb():context.getString(R.string.fb_interstitial_ad1) ;
    }

    /**
     * These two have no counterpart among the switched getters and are returned whatever isAdmob
     * says.
     */
    public String getFb_native_banner_ad1() {
        return  adModel !=null&& adModel.getFb_native_banner_ad1()!=null? adModel.getFb_native_banner_ad1():context.getString(R.string.fb_native_banner_ad1) ;
    }

    public String getFb_medium_rectangle_250() {
        return  adModel !=null&& adModel.getFb_medium_rectangle_250()!=null? adModel.getFb_medium_rectangle_250():context.getString(R.string.fb_medium_rectangle_250) ;
    }

}
