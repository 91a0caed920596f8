package com.alnolia.phone.data;

/**
 * Bound by Parsers.getVipMovie; no caller reads its fields.
 */
public class VipMovie {
}
