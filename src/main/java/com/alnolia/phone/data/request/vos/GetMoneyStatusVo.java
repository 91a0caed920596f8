package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getMoneyStatusList; no code reads its fields yet.
 */
public class GetMoneyStatusVo {
}
