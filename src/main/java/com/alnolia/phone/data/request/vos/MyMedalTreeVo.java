package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getMedalTreeList; no code reads its fields yet.
 */
public class MyMedalTreeVo {
}
