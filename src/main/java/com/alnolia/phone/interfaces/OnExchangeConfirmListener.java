package com.alnolia.phone.interfaces;

/**
 * Hears that the user confirmed the gold coin exchange.
 */
public interface OnExchangeConfirmListener {
    void onConfirm();
}
