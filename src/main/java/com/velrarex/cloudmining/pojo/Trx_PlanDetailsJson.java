/*
 * Maps a plan and payment configuration JSON document onto one Gson object: a list of plan
 * entries, normal speed and withdrawal values, gateway credentials and enable flags, an older pair
 * of keys kept beside the current pair, display switches and a min/max pair for active miners.
 * Every field carries Expose and SerializedName, so the JSON keys are fixed by those strings and
 * not by the Java names. The accessors only read or overwrite fields. No field has an initial
 * value, so any key missing from the JSON leaves null, zero or false.
 */
package com.velrarex.cloudmining.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Trx_PlanDetailsJson implements Serializable {

    /**
     * Each element is a Trx_PlanItem built by Gson from the nested array; the list is null if
     * plan_details is absent and empty if it is an empty array. The getter hands out this same
     * list, so changes made through it show in this object.
     */
    @Expose
    @SerializedName("plan_details")
    private ArrayList<Trx_PlanItem> planDetails;

    /**
     * Both values are stored as long, so a fractional JSON number such as 1.5 for either key makes
     * Gson's parse fail instead of rounding.
     */
    @Expose
    @SerializedName("normal_speed")
    private long normalSpeed;

    @Expose
    @SerializedName("normal_withdrawal")
    private long normalWithdrawal;

    @Expose
    @SerializedName("payu_product_key")
    private String payuProductKey;

    @Expose
    @SerializedName("payu_salt_key")
    private String payuSaltKey;

    /**
     * Held next to the current pair rather than replacing it, so both key pairs arrive in one
     * response; is_old_payu is read as its own boolean, and choosing between the pairs is left to
     * callers.
     */
    @Expose
    @SerializedName("old_payu_product_key")
    private String old_payu_product_key;

    @Expose
    @SerializedName("old_payu_salt_key")
    private String old_payu_salt_key;

    @Expose
    @SerializedName("payu_account_name")
    private String payuAccountName;

    @Expose
    @SerializedName("razorpay_key")
    private String razorpayKey;

    @Expose
    @SerializedName("upi_id")
    private String upiID;

    @Expose
    @SerializedName("upi_enable")
    private boolean upiEnable;

    @Expose
    @SerializedName("razorpay_enable")
    private boolean razorpayEnable;

    @Expose
    @SerializedName("payu_enable")
    private boolean payuEnable;

    @Expose
    @SerializedName("is_old_payu")
    private boolean isOldPayu;

    /**
     * These three keys are camelCase, unlike the snake_case keys around them, so the JSON must
     * spell them exactly as isShowStartMining, isShowActiveMining and isShowFailPurchase.
     */
    @Expose
    @SerializedName("isShowStartMining")
    private boolean isShowStartMining;

    @Expose
    @SerializedName("isShowActiveMining")
    private boolean isShowActiveMining;

    @Expose
    @SerializedName("isShowFailPurchase")
    private boolean isShowFailPurchase;

    /**
     * Min and max are read independently and nothing here checks that min is not above max, so a
     * caller drawing a value between them has to cope with an equal or inverted pair.
     */
    @Expose
    @SerializedName("active_miner_min")
    private int activeMinerMin;

    @Expose
    @SerializedName("active_miner_max")
    private int activeMinerMax;
    /**
     * toString leaves out these four fields, so its output never shows the cash_free values or
     * is_show_in_india.
     */
    @Expose
    @SerializedName("cash_free_client_id")
    private String cash_free_client_id;
    @Expose
    @SerializedName("cash_free_secret_key")
    private String cash_free_secret_key;
    @Expose
    @SerializedName("cash_free_enable")
    private boolean cash_free_enable;
    @Expose
    @SerializedName("is_show_in_india")
    private boolean is_show_in_india;

    public long getNormalWithdrawal() {
        return normalWithdrawal;
    }

    public void setNormalWithdrawal(long normalWithdrawal) {
        this.normalWithdrawal = normalWithdrawal;
    }

    public ArrayList<Trx_PlanItem> getPlanDetails() {
        return planDetails;
    }

    public void setPlanDetails(ArrayList<Trx_PlanItem> planDetails) {
        this.planDetails = planDetails;
    }

    public int getActiveMinerMin() {
        return activeMinerMin;
    }

    public void setActiveMinerMin(int activeMinerMin) {
        this.activeMinerMin = activeMinerMin;
    }

    public int getActiveMinerMax() {
        return activeMinerMax;
    }

    public void setActiveMinerMax(int activeMinerMax) {
        this.activeMinerMax = activeMinerMax;
    }

    public String getPayuProductKey() {
        return payuProductKey;
    }

    public void setPayuProductKey(String payuProductKey) {
        this.payuProductKey = payuProductKey;
    }

    public String getPayuSaltKey() {
        return payuSaltKey;
    }

    public void setPayuSaltKey(String payuSaltKey) {
        this.payuSaltKey = payuSaltKey;
    }

    public String getPayuAccountName() {
        return payuAccountName;
    }

    public void setPayuAccountName(String payuAccountName) {
        this.payuAccountName = payuAccountName;
    }

    public String getRazorpayKey() {
        return razorpayKey;
    }

    public void setRazorpayKey(String razorpayKey) {
        this.razorpayKey = razorpayKey;
    }

    public String getUpiID() {
        return upiID;
    }

    public void setUpiID(String upiID) {
        this.upiID = upiID;
    }

    public boolean isUpiEnable() {
        return upiEnable;
    }

    public void setUpiEnable(boolean upiEnable) {
        this.upiEnable = upiEnable;
    }

    public boolean isRazorpayEnable() {
        return razorpayEnable;
    }

    public void setRazorpayEnable(boolean razorpayEnable) {
        this.razorpayEnable = razorpayEnable;
    }

    public boolean isPayuEnable() {
        return payuEnable;
    }

    public void setPayuEnable(boolean payuEnable) {
        this.payuEnable = payuEnable;
    }

    public boolean isShowStartMining() {
        return isShowStartMining;
    }

    public void setShowStartMining(boolean showStartMining) {
        isShowStartMining = showStartMining;
    }

    public boolean isShowActiveMining() {
        return isShowActiveMining;
    }

    public void setShowActiveMining(boolean showActiveMining) {
        isShowActiveMining = showActiveMining;
    }

    public long getNormalSpeed() {
        return normalSpeed;
    }

    public void setNormalSpeed(long normalSpeed) {
        this.normalSpeed = normalSpeed;
    }

    public boolean isOldPayu() {
        return isOldPayu;
    }

    public void setOldPayu(boolean oldPayu) {
        isOldPayu = oldPayu;
    }

    public String getOld_payu_product_key() {
        return old_payu_product_key;
    }

    public void setOld_payu_product_key(String old_payu_product_key) {
        this.old_payu_product_key = old_payu_product_key;
    }

    public String getOld_payu_salt_key() {
        return old_payu_salt_key;
    }

    public void setOld_payu_salt_key(String old_payu_salt_key) {
        this.old_payu_salt_key = old_payu_salt_key;
    }

    public boolean isShowFailPurchase() {
        return isShowFailPurchase;
    }

    public String getCash_free_client_id() {
        return cash_free_client_id;
    }

    public void setCash_free_client_id(String cash_free_client_id) {
        this.cash_free_client_id = cash_free_client_id;
    }

    public String getCash_free_secret_key() {
        return cash_free_secret_key;
    }

    public void setCash_free_secret_key(String cash_free_secret_key) {
        this.cash_free_secret_key = cash_free_secret_key;
    }

    public void setShowFailPurchase(boolean showFailPurchase) {
        isShowFailPurchase = showFailPurchase;
    }

    public boolean isCash_free_enable() {
        return cash_free_enable;
    }

    public void setCash_free_enable(boolean cash_free_enable) {
        this.cash_free_enable = cash_free_enable;
    }

    /**
     * Uses a get prefix for a boolean, unlike the is accessors above; Gson ignores accessor names,
     * so the key stays is_show_in_india.
     */
    public boolean getIs_show_in_india() {
        return is_show_in_india;
    }

    public void setIs_show_in_india(boolean is_show_in_india) {
        this.is_show_in_india = is_show_in_india;
    }

    /**
     * Concatenates the fields from plan_details through active_miner_max, key strings included,
     * and prints the plan list through each Trx_PlanItem's own toString.
     */
    @Override
    public String toString() {
        return "Trx_PlanDetailsJson{" +
                "planDetails=" + planDetails +
                ", normalSpeed=" + normalSpeed +
                ", normalWithdrawal=" + normalWithdrawal +
                ", payuProductKey='" + payuProductKey + '\'' +
                ", payuSaltKey='" + payuSaltKey + '\'' +
                ", old_payu_product_key='" + old_payu_product_key + '\'' +
                ", old_payu_salt_key='" + old_payu_salt_key + '\'' +
                ", payuAccountName='" + payuAccountName + '\'' +
                ", razorpayKey='" + razorpayKey + '\'' +
                ", upiID='" + upiID + '\'' +
                ", upiEnable=" + upiEnable +
                ", razorpayEnable=" + razorpayEnable +
                ", payuEnable=" + payuEnable +
                ", isOldPayu=" + isOldPayu +
                ", isShowStartMining=" + isShowStartMining +
                ", isShowActiveMining=" + isShowActiveMining +
                ", isShowFailPurchase=" + isShowFailPurchase +
                ", activeMinerMin=" + activeMinerMin +
                ", activeMinerMax=" + activeMinerMax +
                '}';
    }
}
