/*
 * Wraps one movie_list_item row: it looks up the row's child views once and then fills them from a
 * RecommendMovieInfo on each populate call. The item it holds is returned by getData, which lets a
 * click handler find which movie a row or its play icon stands for.
 */
package com.cyvolio.kankan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvolio.android.view.AsyncImageView;
import com.cyvolio.android.view.OnLoadImageListener;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.model.xml.RecommendMovieInfo;
import com.cyvolio.kankan.util.LayoutUtil;

public class ListViewItemHolder implements OnLoadImageListener {
	private static final String TAG = "ListViewItemHolder";
	public static final String CACHE_NAME = "ListViewItemImage";
	private AsyncImageView ivListItemImage;
	private TextView tvTitle;
	private TextView tvShortIntro;
	private RatingBar rbScore;
	private TextView tvVersion;
	private TextView tvScore;
	private View container;
	private RecommendMovieInfo mData;
	private Context mContext;

	public ListViewItemHolder(View container, Context ctx) {
		this.container = container;
		this.mContext = ctx;
		init();
	}
	
	/**
	 * Caching is turned on for the poster view here. The cache name is set later in populate, per
	 * group.
	 */
	private void init() {
		ivListItemImage = (AsyncImageView) container.findViewById(R.id.iv_movie_pic);
		ivListItemImage.setOnLoadImageListener(this);
		ivListItemImage.setEnableCache(true);
		tvTitle = (TextView) container.findViewById(R.id.tv_movie_title);
		tvShortIntro = (TextView) container.findViewById(R.id.tv_movie_desc);
		rbScore = (RatingBar) container.findViewById(R.id.rb_movie_score);
		tvVersion = (TextView) container.findViewById(R.id.tv_movie_state);
		tvScore = (TextView) container.findViewById(R.id.tv_movie_score);
	}

	/**
	 * The group name becomes the poster's cache name, so images are cached per group. The data is
	 * stored even when it is null, and then getData returns null. In that case the text views keep
	 * whatever they showed before.
	 */
	public void populate(String groupName, RecommendMovieInfo data) {
		this.mData = data;
		ivListItemImage.setImageHolderResId(R.drawable.common_movie_place_holder);
		ivListItemImage.setCacheName(groupName);
		if (mData != null) {
			ivListItemImage.loadImageAsync(mData.getUrlPoster());
			tvTitle.setText(LayoutUtil.convertHtml(mData.getTitle()));
			tvShortIntro.setText(LayoutUtil.convertHtml(mData.getSingleIntro()));
			tvVersion.setText(mData.getVersion());
			// The rating bar gets the score rounded. For example, 7.6 gives progress 8, while the
			// text shows "7.6".
			rbScore.setProgress(Math.round(mData.getScore()));
			tvScore.setText(mData.getScore() + "");
		}
	}

	@Override
	public void onLoadCompleted(String source, int error) {
	}

	public RecommendMovieInfo getData() {
		return mData;
	}

}
