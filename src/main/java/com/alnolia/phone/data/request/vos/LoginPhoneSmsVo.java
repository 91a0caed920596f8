package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getLoginPhoneSms; no code reads its fields yet.
 */
public class LoginPhoneSmsVo {
}
