package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getChildList; no code reads its fields yet.
 */
public class MyChildVo {
}
