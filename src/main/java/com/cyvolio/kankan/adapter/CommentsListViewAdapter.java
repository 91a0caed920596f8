/*
 * Loads a movie's reviews from a comment URL and renders up to MAX_VISIBLE_COMMENT_COUNT of them
 * straight into a ViewGroup, without a ListView. loadData must run first to fill reviewInfoList,
 * and fillView is then called with the container. Until loadData has found reviews, getCount is 0
 * and fillView only empties the parent.
 */
package com.cyvolio.kankan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvolio.kankan.R;
import com.cyvolio.kankan.exceptions.XmlConversionException;
import com.cyvolio.kankan.model.DataSourceManager;
import com.cyvolio.kankan.model.xml.MovieReviews;
import com.cyvolio.kankan.model.xml.ReviewInfo;
import com.cyvolio.kankan.util.LayoutUtil;

import java.util.List;

public class CommentsListViewAdapter {
	public static int MAX_VISIBLE_COMMENT_COUNT = 10;
	private String commentUrl;
	private List<ReviewInfo> reviewInfoList;
	private Context ctx;
	
	public CommentsListViewAdapter(String commentUrl, Context ctx) {
		super();
		this.commentUrl = commentUrl;
		this.ctx = ctx;
	}
	
	/**
	 * 必须在非UI线程中执行
	 * @throws XmlConversionException
	 */
	public void loadData() throws XmlConversionException {
		// The review list is left unchanged when the URL is null or no reviews come back. A later
		// fillView then renders whatever was loaded before, or nothing.
		if (commentUrl != null) {
			MovieReviews movieReviews = DataSourceManager.getMovieReviews(commentUrl);
			if (movieReviews != null) {
				reviewInfoList = movieReviews.getReviews();
			}
		}
	}
	
	public void fillView(ViewGroup parent) {
		// The old children are removed first, so calling fillView again replaces the rows instead
		// of adding more.
		parent.removeAllViews();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			View item = getView(i, parent);
			parent.addView(item);
		}
	}
	
	public int getCount() {
		int length = reviewInfoList != null ? reviewInfoList.size() : 0;
		// Caps the rendered rows. For example, 25 reviews give a count of 10 with the default
		// limit.
		length = Math.min(MAX_VISIBLE_COMMENT_COUNT, length);
		return length;
	}
	
	public View getView(int position, ViewGroup parent) {
		// A new row is inflated on every call. attachToRoot is false, so fillView adds the row
		// itself.
		View convertView = LayoutInflater.from(ctx).inflate(R.layout.comment_list_item, parent, false);
		
		ReviewInfo reviewInfo = reviewInfoList.get(position);
		if (reviewInfo != null) {
			TextView tvCommentContent = (TextView) convertView.findViewById(R.id.tvCommentContent);
		    TextView tvCommentUserName = (TextView) convertView.findViewById(R.id.tvCommentUserName);
		    RatingBar rbCommentScore = (RatingBar) convertView.findViewById(R.id.rbCommentScore);
		    TextView tvRatingValue = (TextView) convertView.findViewById(R.id.tvRatingValue);
		    
		    String comment = reviewInfo.getReviewContent();
		    tvCommentContent.setText(LayoutUtil.convertHtml(comment));
		    tvCommentUserName.setText(reviewInfo.getAuthor());
		    // The star value is doubled to match the rating bar scale. For example, a star value
		    // of 3.5 gives progress 7 and the text "7.0". A null review leaves the inflated row
		    // with its layout defaults.
		    rbCommentScore.setProgress(Math.round(reviewInfo.getStar()*2));
		    tvRatingValue.setText(String.valueOf(reviewInfo.getStar()*2));
		}
		
		return convertView;
	}
}
