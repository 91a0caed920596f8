package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getMyMedalList; no code reads its fields yet.
 */
public class MyMedalListVo {
}
