package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getMicroDramaTwoList; no code reads its fields yet.
 */
public class MicroDramaTwoVo {
}
