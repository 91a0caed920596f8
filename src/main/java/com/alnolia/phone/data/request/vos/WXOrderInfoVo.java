package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getWXOderInfo; no caller reads its fields.
 */
public class WXOrderInfoVo {
}
