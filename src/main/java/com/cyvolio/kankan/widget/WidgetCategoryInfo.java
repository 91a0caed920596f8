/*
 * Holds one parsed recommendation feed: a poster list with its declared total count and movie
 * entries, each carrying id, title, intro, score and url.
 */
package com.cyvolio.kankan.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面widget分类信息
 */
public class WidgetCategoryInfo {
	
	//推荐信息
	public BigPosterList mPosterList;

	public class BigPosterList{
		public String totalCount;
		public List<BigPosterMovieInfo> movieInfoList = new ArrayList<BigPosterMovieInfo>();
		
		public class BigPosterMovieInfo{
			public String movieID;
			public String title;
			public String shortIntro;
			public String score;
			public String url;	
		}
	}

}
