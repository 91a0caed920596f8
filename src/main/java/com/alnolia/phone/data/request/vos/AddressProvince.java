package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getProvices; no code reads its fields yet.
 */
public class AddressProvince {
}
