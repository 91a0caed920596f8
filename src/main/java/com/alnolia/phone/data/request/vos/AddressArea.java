package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getAddressArea; no code reads its fields yet.
 */
public class AddressArea {
}
