package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getCitys; no code reads its fields yet.
 */
public class AddressCity {
}
