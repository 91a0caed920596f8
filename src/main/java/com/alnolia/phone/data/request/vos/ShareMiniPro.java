package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getShareMinPro; no caller reads its fields.
 */
public class ShareMiniPro {
}
