package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getRebatemedalCryptoVo; no caller reads its fields.
 */
public class RebateMedalCryptoVo {
}
