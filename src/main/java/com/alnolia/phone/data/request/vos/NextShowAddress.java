package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getNextShowAddress; no caller reads its fields.
 */
public class NextShowAddress {
}
