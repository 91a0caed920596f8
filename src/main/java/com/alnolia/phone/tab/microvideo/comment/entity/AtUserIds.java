package com.alnolia.phone.tab.microvideo.comment.entity;

/**
 * Bound by Parsers.getAtUserIds; no code reads its fields yet.
 */
public class AtUserIds {
}
