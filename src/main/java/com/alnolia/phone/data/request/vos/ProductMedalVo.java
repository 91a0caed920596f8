package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getProductMedalVo; no caller reads its fields.
 */
public class ProductMedalVo {
}
