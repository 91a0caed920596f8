package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getRedPackageConfig; no caller reads its fields.
 */
public class RedPackageConfig {
}
