/*
 * Carries text values with getters only. Nothing in this class sets them, so each stays null
 * unless filled from outside.
 */
package com.alnolia.phone.data.request.vos;

/**
 * An order placed for WeChat pay: its id and the fields of the WeChat pay request.
 */
public class WXOrderInfoVo {
    private String orderId;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    /**
     * Named packageValue because package is a Java keyword; it carries the pay request's package
     * field.
     */
    private String packageValue;
    /**
     * Signature that WeChat checks over the other pay fields.
     */
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
