package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getUSErExt; no caller reads its fields.
 */
public class UserExt {
}
