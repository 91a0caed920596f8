package com.alnolia.phone.pay.alipay;

/**
 * Names of the payment kinds.
 */
public class AlixId {

    public enum AlixPayType {
        /** Becoming or staying a VIP. */
        PAY_TYPE_VIP,
        /** Buying one movie. */
        PAY_TYPE_MOVIE
    }
}
