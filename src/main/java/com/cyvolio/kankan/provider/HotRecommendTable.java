/*
 * Holds the names for a recommended-movie record table: the shared provider authority, its path
 * and integer code, the table name, and the columns for a movie's id, name, URL, short intro and
 * score.
 */
package com.cyvolio.kankan.provider;

public class HotRecommendTable {
	public static final String AUTHORITY = "com.cyvolio.kankan.provider";
	public static final int AUTHORITY_CODE = 813;
	public static final String PATH = "normal_recommend_record";
	
	public static final String TABLE_NAME = "hot_recommend_record";
	
	public static final String HOT_MOVIE_ID = "movie_id";
	public static final String HOT_MOVIE_NAME = "movie_name";
	public static final String HOT_MOVIE_URL = "movie_url";
	public static final String HOT_MOVIE_SHORT_INTRO = "movie_short_intro";
	public static final String HOT_MOVIE_SCORE = "movie_score";
}
