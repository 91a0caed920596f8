package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getMvShareInfo; no code reads its fields yet.
 */
public class MvShareVo {
}
