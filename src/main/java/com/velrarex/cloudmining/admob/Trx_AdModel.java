/*
 * Holds the ad configuration that Gson decodes from a JSON object. It carries unit ids for banner,
 * interstitial, rewarded and native placements, mostly as pairs of a plain key and an fb_-prefixed
 * key, plus Boolean switches for which networks and modes are on. Every field has @Expose and
 * @SerializedName, so the JSON key comes from the annotation, not from the Java name. Plain
 * getters and setters read and write the fields. Because it implements Serializable, a decoded
 * copy can be passed whole, for example in an Android Bundle.
 */
package com.velrarex.cloudmining.admob;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * There is no constructor of its own, and Gson fills the fields directly, so any field whose key
 * is missing from the JSON stays null, the Boolean flags included.
 */
public class Trx_AdModel implements Serializable {


    /**
     * The AdMob application id under ad_mob_app_id, stored as given with no format check.
     */
    @Expose
    @SerializedName("ad_mob_app_id")
    String adMobAppId;

    /**
     * Placements come in pairs: a plain key for the AdMob unit id and an fb_-prefixed key beside
     * it. Changing a placement means keeping both keys in step with the server's JSON.
     */
    @Expose
    @SerializedName("banner_ad1")
    String bannerAd1;

    @Expose
    @SerializedName("fb_banner_ad1")
    String bannerAd1_Fb;

    /**
     * Interstitial slots are numbered one to five. The first three keys also carry a placement
     * word (card_click, save, inside_editor) that is part of the key and must match the JSON
     * exactly.
     */
    @Expose
    @SerializedName("interstitial_ad1_card_click")
    String interstitialAd1CardClick;

    @Expose
    @SerializedName("fb_interstitial_ad1_card_click")
    String interstitialAd1CardClick_Fb;

    @Expose
    @SerializedName("interstitial_ad2_save")
    String interstitialAd2Save;

    @Expose
    @SerializedName("fb_interstitial_ad2_save")
    String interstitialAd2Save_Fb;

    @Expose
    @SerializedName("interstitial_ad3_inside_editor")
    String interstitialAd3InsideEditor;

    @Expose
    @SerializedName("fb_interstitial_ad3_inside_editor")
    String interstitialAd3InsideEditor_Fb;

    @Expose
    @SerializedName("interstitial_ad4")
    String interstitialAd4;

    @Expose
    @SerializedName("fb_interstitial_ad4")
    String interstitialAd4_Fb;

    @Expose
    @SerializedName("interstitial_ad5")
    String interstitialAd5;

    @Expose
    @SerializedName("fb_interstitial_ad5")
    String interstitialAd5_Fb;

    /**
     * If this is the value passed to initializeRewardedHandler in Trx_AdMobsRewardedConfig, a null
     * or empty value makes every load request stop at the id check there.
     */
    @Expose
    @SerializedName("rewarded_video_ad1")
    String rewardedVideoAd1;

    @Expose
    @SerializedName("fb_rewarded_video_ad1")
    String rewardedVideoAd1_Fb;

    /**
     * The flags use the Boolean wrapper rather than boolean, so they stay null when the key is
     * absent. Unboxing one in an if or in a boolean assignment then throws NullPointerException,
     * so check for null first.
     */
    @Expose
    @SerializedName("isAdsShow")
    Boolean isAdsShow;

    @Expose
    @SerializedName("isTestAd")
    Boolean isTestAd;

    /**
     * isAdmob, isFacebookAds and isAdmobAndFBMediation are three separate keys. This class does
     * nothing to keep them consistent, so more than one can be true at the same time.
     */
    @Expose
    @SerializedName("isAdmob")
    Boolean isAdmob;

    @Expose
    @SerializedName("isFacebookAds")
    Boolean isFacebookAds;

    @Expose
    @SerializedName("isAdmobAndFBMeditation")
    Boolean isAdmobAndFBMediation;
    /*----- Native ADS : -----*/
    @Expose
    @SerializedName("native_ad1")
    String native_ad1;

    // FB Native Ads :
    @Expose
    @SerializedName("fb_native_ad1")
    String fb_native_ad1;

    /**
     * The native-banner and medium-rectangle ids have only the fb_ form, with no plain AdMob
     * partner key.
     */
    @Expose
    @SerializedName("fb_native_banner_ad1")
    String fb_native_banner_ad1;

    @Expose
    @SerializedName("fb_medium_rectangle_250")
    String fb_medium_rectangle_250;

    /**
     * The getters and setters below read and write the fields directly, with no copying, defaults
     * or validation.
     */
    public String getAdMobAppId() {
        return adMobAppId;
    }

    public void setAdMobAppId(String adMobAppId) {
        this.adMobAppId = adMobAppId;
    }

    public String getBannerAd1() {
        return bannerAd1;
    }

    public void setBannerAd1(String bannerAd1) {
        this.bannerAd1 = bannerAd1;
    }

    public String getInterstitialAd1CardClick() {
        return interstitialAd1CardClick;
    }

    public void setInterstitialAd1CardClick(String interstitialAd1CardClick) {
        this.interstitialAd1CardClick = interstitialAd1CardClick;
    }

    public String getInterstitialAd2Save() {
        return interstitialAd2Save;
    }

    public void setInterstitialAd2Save(String interstitialAd2Save) {
        this.interstitialAd2Save = interstitialAd2Save;
    }

    public String getInterstitialAd3InsideEditor() {
        return interstitialAd3InsideEditor;
    }

    public void setInterstitialAd3InsideEditor(String interstitialAd3InsideEditor) {
        this.interstitialAd3InsideEditor = interstitialAd3InsideEditor;
    }

    public String getInterstitialAd4() {
        return interstitialAd4;
    }

    public void setInterstitialAd4(String interstitialAd4) {
        this.interstitialAd4 = interstitialAd4;
    }

    public String getInterstitialAd5() {
        return interstitialAd5;
    }

    public void setInterstitialAd5(String interstitialAd5) {
        this.interstitialAd5 = interstitialAd5;
    }

    public String getRewardedVideoAd1() {
        return rewardedVideoAd1;
    }

    public void setRewardedVideoAd1(String rewardedVideoAd1) {
        this.rewardedVideoAd1 = rewardedVideoAd1;
    }

    public Boolean isAdmob() {
        return isAdmob;
    }

    public void setAdmob(Boolean admob) {
        isAdmob = admob;
    }

    /**
     * Returns the raw Boolean, so null means the isTestAd key was absent, not that it was false.
     */
    public Boolean getTestAd() {
        return isTestAd;
    }

    public void setTestAd(Boolean testAd) {
        isTestAd = testAd;
    }

    public Boolean getAdsShow() {
        return isAdsShow;
    }

    public void setAdsShow(Boolean adsShow) {
        isAdsShow = adsShow;
    }

    public Boolean getFacebookAds() {
        return isFacebookAds;
    }

    public void setFacebookAds(Boolean facebookAds) {
        isFacebookAds = facebookAds;
    }


    public String getBannerAd1_Fb() {
        return bannerAd1_Fb;
    }

    public void setBannerAd1_Fb(String bannerAd1_Fb) {
        this.bannerAd1_Fb = bannerAd1_Fb;
    }

    public String getInterstitialAd1CardClick_Fb() {
        return interstitialAd1CardClick_Fb;
    }

    public void setInterstitialAd1CardClick_Fb(String interstitialAd1CardClick_Fb) {
        this.interstitialAd1CardClick_Fb = interstitialAd1CardClick_Fb;
    }

    public String getInterstitialAd2Save_Fb() {
        return interstitialAd2Save_Fb;
    }

    public void setInterstitialAd2Save_Fb(String interstitialAd2Save_Fb) {
        this.interstitialAd2Save_Fb = interstitialAd2Save_Fb;
    }

    public String getInterstitialAd3InsideEditor_Fb() {
        return interstitialAd3InsideEditor_Fb;
    }

    public void setInterstitialAd3InsideEditor_Fb(String interstitialAd3InsideEditor_Fb) {
        this.interstitialAd3InsideEditor_Fb = interstitialAd3InsideEditor_Fb;
    }

    public String getInterstitialAd4_Fb() {
        return interstitialAd4_Fb;
    }

    public void setInterstitialAd4_Fb(String interstitialAd4_Fb) {
        this.interstitialAd4_Fb = interstitialAd4_Fb;
    }

    public String getInterstitialAd5_Fb() {
        return interstitialAd5_Fb;
    }

    public void setInterstitialAd5_Fb(String interstitialAd5_Fb) {
        this.interstitialAd5_Fb = interstitialAd5_Fb;
    }

    public String getRewardedVideoAd1_Fb() {
        return rewardedVideoAd1_Fb;
    }

    public void setRewardedVideoAd1_Fb(String rewardedVideoAd1_Fb) {
        this.rewardedVideoAd1_Fb = rewardedVideoAd1_Fb;
    }

    public String getNative_ad1() {
        return native_ad1;
    }

    public void setNative_ad1(String native_ad1) {
        this.native_ad1 = native_ad1;
    }

    /**
     * A second accessor for isAdmob; it returns the same field as isAdmob() and can likewise
     * return null.
     */
    public Boolean getAdmob() {
        return isAdmob;
    }

    public String getFb_native_ad1() {
        return fb_native_ad1;
    }

    public void setFb_native_ad1(String fb_native_ad1) {
        this.fb_native_ad1 = fb_native_ad1;
    }

    public String getFb_native_banner_ad1() {
        return fb_native_banner_ad1;
    }

    public void setFb_native_banner_ad1(String fb_native_banner_ad1) {
        this.fb_native_banner_ad1 = fb_native_banner_ad1;
    }

    public String getFb_medium_rectangle_250() {
        return fb_medium_rectangle_250;
    }

    public void setFb_medium_rectangle_250(String fb_medium_rectangle_250) {
        this.fb_medium_rectangle_250 = fb_medium_rectangle_250;
    }

    /**
     * Reads the field that is filled from the isAdmobAndFBMeditation key.
     */
    public Boolean getAdmobAndFBMediation() {
        return isAdmobAndFBMediation;
    }

    public void setAdmobAndFBMediation(Boolean admobAndFBMediation) {
        isAdmobAndFBMediation = admobAndFBMediation;
    }

    @Override
    public String toString() {
        // Lists every field, grouped in a different order from the declarations. String values are
        // wrapped in single quotes and Booleans are not, so an unset string prints as 'null' and
        // an unset flag as null.
        return "Trx_AdModel{" +
                "adMobAppId='" + adMobAppId + '\'' +
                ", native_ad1='" + native_ad1 + '\'' +
                ", bannerAd1='" + bannerAd1 + '\'' +
                ", interstitialAd1CardClick='" + interstitialAd1CardClick + '\'' +
                ", interstitialAd2Save='" + interstitialAd2Save + '\'' +
                ", interstitialAd3InsideEditor='" + interstitialAd3InsideEditor + '\'' +
                ", interstitialAd4='" + interstitialAd4 + '\'' +
                ", interstitialAd5='" + interstitialAd5 + '\'' +
                ", rewardedVideoAd1='" + rewardedVideoAd1 + '\'' +
                ", isAdsShow=" + isAdsShow +
                ", isTestAd=" + isTestAd +
                ", isAdmob=" + isAdmob +
                ", isFacebookAds=" + isFacebookAds +
                ", isAdmobAndFBMediation=" + isAdmobAndFBMediation +
                ", fb_native_ad1='" + fb_native_ad1 + '\'' +
                ", fb_native_banner_ad1='" + fb_native_banner_ad1 + '\'' +
                ", bannerAd1_Fb='" + bannerAd1_Fb + '\'' +
                ", fb_medium_rectangle_250='" + fb_medium_rectangle_250 + '\'' +
                ", interstitialAd1CardClick_Fb='" + interstitialAd1CardClick_Fb + '\'' +
                ", interstitialAd2Save_Fb='" + interstitialAd2Save_Fb + '\'' +
                ", interstitialAd3InsideEditor_Fb='" + interstitialAd3InsideEditor_Fb + '\'' +
                ", interstitialAd4_Fb='" + interstitialAd4_Fb + '\'' +
                ", interstitialAd5_Fb='" + interstitialAd5_Fb + '\'' +
                ", rewardedVideoAd1_Fb='" + rewardedVideoAd1_Fb + '\'' +
                '}';
    }
}
