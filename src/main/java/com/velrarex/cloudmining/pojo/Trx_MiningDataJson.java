/*
 * Carries one user's mining state as a Gson-mapped object, where each field's JSON key comes from
 * its SerializedName string rather than the Java name. The getters and setters only read or
 * overwrite the matching field, with no checks or conversions. The class keeps Java's implicit
 * no-argument constructor, which Gson can call, so the field initializers below supply values for
 * keys missing from the JSON. It is Serializable so the whole object can be passed around as one
 * unit, and toString prints every field for logging.
 */
package com.velrarex.cloudmining.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Trx_MiningDataJson implements Serializable {

    /**
     * Expose only matters when the Gson instance is built to exclude unannotated fields; every
     * field here carries it, so all ten are read and written either way.
     */
    @Expose
    @SerializedName("user_email")
    private String userEmail;

    @Expose
    @SerializedName("mining_point")
    private long miningPoint;

    @Expose
    @SerializedName("start_time")
    private long startTime;

    @Expose
    @SerializedName("end_time")
    private long endTime;

    @Expose
    @SerializedName("current_end_time")
    private long currentEndTime;

    /**
     * Defaults such as 10 here, 1 for the speed, true for is_mining and 0 for both plan fields
     * hold only when the object is made in Java or the key is absent; any JSON value, even 0 or
     * false, replaces them.
     */
    @Expose
    @SerializedName("hash_rate")
    private int hashRate = 10;

    @Expose
    @SerializedName("hash_rate_speed")
    private long hashRateSpeed = 1;

    @Expose
    @SerializedName("is_mining")
    private boolean isMining = true;

    @Expose
    @SerializedName("plan_type")
    private int planType = 0;

    @Expose
    @SerializedName("plan_expire_time")
    private long planExpireTime = 0;

    public long getMiningPoint() {
        return miningPoint;
    }

    public void setMiningPoint(long miningPoint) {
        this.miningPoint = miningPoint;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCurrentEndTime() {
        return currentEndTime;
    }

    public void setCurrentEndTime(long currentEndTime) {
        this.currentEndTime = currentEndTime;
    }

    public int getHashRate() {
        return hashRate;
    }

    public void setHashRate(int hashRate) {
        this.hashRate = hashRate;
    }

    public long getHashRateSpeed() {
        return hashRateSpeed;
    }

    public void setHashRateSpeed(long hashRateSpeed) {
        this.hashRateSpeed = hashRateSpeed;
    }

    public boolean isMining() {
        return isMining;
    }

    /**
     * Gson works on the fields, not on these accessors, so the JSON key stays is_mining whatever
     * the getter and setter are called.
     */
    public void setMining(boolean mining) {
        isMining = mining;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public long getPlanExpireTime() {
        return planExpireTime;
    }

    public void setPlanExpireTime(long planExpireTime) {
        this.planExpireTime = planExpireTime;
    }

    @Override
    public String toString() {
        return "MiningDataJson{" +
                "userEmail='" + userEmail + '\'' +
                ", miningPoint=" + miningPoint +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", currentEndTime=" + currentEndTime +
                ", hashRate=" + hashRate +
                ", hashRateSpeed=" + hashRateSpeed +
                ", isMining=" + isMining +
                ", planType=" + planType +
                ", planExpireTime=" + planExpireTime +
                '}';
    }
}
