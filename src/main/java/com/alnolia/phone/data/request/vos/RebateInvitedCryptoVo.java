package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getRebateInvitedList; no caller reads its fields.
 */
public class RebateInvitedCryptoVo {
}
