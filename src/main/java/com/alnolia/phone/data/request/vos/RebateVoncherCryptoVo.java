package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getRebateVoncherCrypList; no caller reads its fields.
 */
public class RebateVoncherCryptoVo {
}
