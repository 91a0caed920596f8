package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getProductBuyVo; no caller reads its fields.
 */
public class ProductBuyVo {
}
