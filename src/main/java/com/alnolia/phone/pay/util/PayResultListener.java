package com.alnolia.phone.pay.util;

import com.alnolia.phone.pay.alipay.AlixId;

/**
 * Hears that a payment (or an exchange) went through; obj is what it bought.
 */
public interface PayResultListener {
    void onPayResult(AlixId.AlixPayType type, Object obj);
}
