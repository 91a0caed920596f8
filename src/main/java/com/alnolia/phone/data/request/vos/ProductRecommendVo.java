package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getProductRecommendList; no caller reads its fields.
 */
public class ProductRecommendVo {
}
