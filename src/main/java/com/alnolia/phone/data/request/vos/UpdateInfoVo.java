package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getUpdateInfo; no caller reads its fields.
 */
public class UpdateInfoVo {
}
