/*
 * Describes one purchasable plan as Gson reads it from the plan_details array: price, contract,
 * withdrawal, availability, name, speed, type and in-app price. Only plan type and in-app price
 * have setters; Gson fills the other six fields directly, and other code can only read them.
 */
package com.velrarex.cloudmining.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * No field carries Expose, so a Gson instance set to exclude fields without that annotation would
 * leave every field here at null or zero.
 */
public class Trx_PlanItem {
    @SerializedName("price")
    private float price ;
    @SerializedName("contract")
    private int contract ;
    @SerializedName("withdrawal")
    private double withdrawal ;
    @SerializedName("availability")
    private String availability ;
    @SerializedName("plan_name")
    private String planName ;
    @SerializedName("speed")
    private int speed ;
    @SerializedName("plan_type")
    private int planType ;
    @SerializedName("price_in_app")
    private String priceInApp ;

    public float getPrice() {
        return price;
    }

    public int getContract() {
        return contract;
    }

    public double getWithdrawal() {
        return withdrawal;
    }

    public String getAvailability() {
        return availability;
    }

    public String getPlanName() {
        return planName;
    }

    public int getSpeed() {
        return speed;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public String getPriceInApp() {
        return priceInApp;
    }

    public void setPriceInApp(String priceInApp) {
        this.priceInApp = priceInApp;
    }

    @Override
    public String toString() {
        // Lists all eight fields; as an element of the plan_details list, this text appears inside
        // Trx_PlanDetailsJson's toString.
        return "Trx_PlanItem{" +
                "price=" + price +
                ", contract=" + contract +
                ", withdrawal=" + withdrawal +
                ", availability='" + availability + '\'' +
                ", planName='" + planName + '\'' +
                ", speed=" + speed +
                ", planType=" + planType +
                ", priceInApp='" + priceInApp + '\'' +
                '}';
    }
}
