package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getHongbaoGetRecordList; no code reads its fields yet.
 */
public class HongbaoGetRecordVo {
}
