package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getMOvieZTFXVO; no code reads its fields yet.
 */
public class MovieZTXJFJVo {
}
