package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getUpGoodList; no caller reads its fields.
 */
public class UpUserGoodsVo {
}
