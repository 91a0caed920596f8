package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getUserProdcutList; no caller reads its fields.
 */
public class UserProdcutVo {
}
