/*
 * Records one payment attempt with the gateway settings that went with it: payer email and phone,
 * type, amount, date, raw responses, gateway keys and three per-gateway enable flags. Values enter
 * through one of three constructors or the setters and leave unchanged through the getters;
 * nothing is validated, converted or derived. Amount and date are kept as strings, so any
 * arithmetic or ordering is left to callers.
 */
package com.velrarex.cloudmining.pojo;

public class Trx_PaymentModel {

    private String paymentType ;
    private String paymentAmount ;
    private String email ;
    private String date ;
    private String response ;
    private String phoneNo ;
    private String id ;
    /**
     * Starts as "424" rather than null, so getStatus returns that string until setStatus replaces
     * it; none of the constructors change it.
     */
    private String status = "424" ;

    /**
     * These three are filled only by the ten-argument constructor or their setters; the empty and
     * seven-argument constructors leave them null.
     */
    private String payuProductKey ;
    private String payuSaltKey ;
    private String payuAccountName ;

    private String rasorspayKey ;

    private String UPIId ;

    /**
     * The three enable flags default to false and no constructor sets them, so each stays off
     * until its own setter is called.
     */
    private boolean upiEnable ;
    private boolean razorpayEnable ;
    private boolean payuEnable ;

    /**
     * Kept apart from response: no constructor fills paymentGatWay or paymentResponse, so both
     * stay null until set.
     */
    private String paymentGatWay;

    private String paymentResponse;

    /**
     * Leaves every string field null except status and every flag false; callers fill the rest
     * through the setters.
     */
    public Trx_PaymentModel() {

    }

    /**
     * All seven parameters are String, so a swapped pair still compiles; the gateway key fields
     * stay null with this form.
     */
    public Trx_PaymentModel(String paymentType , String paymentAmount , String email , String date , String response , String phoneNo ,String id) {
        this.paymentType = paymentType ;
        this.paymentAmount = paymentAmount ;
        this.email = email ;
        this.date = date ;
        this.response = response ;
        this.phoneNo = phoneNo ;
        this.id = id;
    }

    /**
     * Same as the seven-argument form but prefixed with the three gateway values, in product key,
     * salt key, account name order.
     */
    public Trx_PaymentModel(String payuProductKey ,String payuSaltKey ,String payuAccountName,String paymentType , String paymentAmount , String email , String date , String response , String phoneNo, String id) {
        this.payuProductKey = payuProductKey;
        this.payuSaltKey = payuSaltKey;
        this.payuAccountName = payuAccountName;
        this.paymentType = paymentType ;
        this.paymentAmount = paymentAmount ;
        this.email = email ;
        this.date = date ;
        this.response = response ;
        this.phoneNo = phoneNo ;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getPaymentResponse() {
        return paymentResponse;
    }

    public void setPaymentResponse(String paymentResponse) {
        this.paymentResponse = paymentResponse;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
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



    public String getRasorspayKey() {
        return rasorspayKey;
    }

    public void setRasorspayKey(String rasorspayKey) {
        this.rasorspayKey = rasorspayKey;
    }

    public String getPaymentGatWay() {
        return paymentGatWay;
    }

    public void setPaymentGatWay(String paymentGatWay) {
        this.paymentGatWay = paymentGatWay;
    }

    public String getUPIId() {
        return UPIId;
    }

    public void setUPIId(String UPIId) {
        this.UPIId = UPIId;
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

    public void setStatus(String status) {this.status = status; }
    public String getStatus() {return status; }
}
