package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getBuyHistoryList; no code reads its fields yet.
 */
public class BuyHistoryVO {
}
