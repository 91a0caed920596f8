package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getMyFollowList; no code reads its fields yet.
 */
public class FollowInfoVo {
}
