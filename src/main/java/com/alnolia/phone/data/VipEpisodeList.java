package com.alnolia.phone.data;

/**
 * Bound by Parsers.getMovieTryList; no caller reads its fields.
 */
public class VipEpisodeList {
}
