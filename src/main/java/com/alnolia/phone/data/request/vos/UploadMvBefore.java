package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getUploadMvBefore; no caller reads its fields.
 */
public class UploadMvBefore {
}
