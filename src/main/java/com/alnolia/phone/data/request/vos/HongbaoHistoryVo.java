package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getHongbaoFSHBList; no code reads its fields yet.
 */
public class HongbaoHistoryVo {
}
