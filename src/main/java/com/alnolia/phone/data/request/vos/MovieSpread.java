package com.alnolia.phone.data.request.vos;

/**
 * Bound by Parsers.getMovieSpreadList; no code reads its fields yet.
 */
public class MovieSpread {
}
