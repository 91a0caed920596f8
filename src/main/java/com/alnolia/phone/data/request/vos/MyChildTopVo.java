package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getChildTopVo; no code reads its fields yet.
 */
public class MyChildTopVo {
}
