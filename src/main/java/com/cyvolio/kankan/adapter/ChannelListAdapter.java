/*
 * Feeds a ListView with channel movies, binding each ChannelMovieInfo to a movie_list_item row.
 * updateMovieList appends a page of results and records the channel type, which decides the text
 * shown in each row's state field. clear empties the list and drops the poster cache named by
 * CACHE_NAME. getView reuses a recycled row only when its tag is a ViewHolder, otherwise it
 * inflates a new row. It then resets the labels, optionally marks played movies through
 * PlayHistory, and starts an asynchronous poster load.
 */
package com.cyvolio.kankan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.android.cache.ImageMemoryCacheManager;
import com.cyvolio.android.view.AsyncImageView;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.channel.ChannelMovieInfo;
import com.cyvolio.kankan.db.PlayHistory;
import com.cyvolio.kankan.util.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends BaseAdapter
{
	private static final String TAG = "ChannelListAdapter";
	private LayoutInflater mInflater;
	/**
	 * Holds the list passed to the constructor itself, so updateMovieList appends into the
	 * caller's list as well.
	 */
	private List<ChannelMovieInfo> mMovieInfoList;
	private ListView mMovieInfoListView;
	/**
	 * Checked in getView only when mIsShowLabel is true, to mark rows whose movie id it reports as
	 * played.
	 */
	private PlayHistory mPlayHistory;
	private boolean mIsShowLabel;
	private Context mContext;
	private String mChannelType;
	private static final String CACHE_NAME = "channel_pic_cache";
	private boolean mIsSetSeparator = false;
	private int mNumBeforeSeparator = 0;
	/**
	 * A null list is replaced by an empty ArrayList, so getCount and the other accessors can use
	 * mMovieInfoList without null checks.
	 */
	public ChannelListAdapter(Context Context, List<ChannelMovieInfo> movieInfoList, ListView movieInfoListView)
	{
		super();
		mInflater = LayoutInflater.from(Context);
		if (movieInfoList != null)
		{
			mMovieInfoList = movieInfoList;
		}
		else
		{
			mMovieInfoList = new ArrayList<ChannelMovieInfo>();
		}
		
		mMovieInfoListView = movieInfoListView;
		mPlayHistory = new PlayHistory(Context);
		mIsShowLabel = false;
		mContext = Context;
	}

	/**
	 * Adds items after the existing ones rather than replacing them, so each page of results grows
	 * the list. A null list is ignored, and in that case the channel type is not changed either.
	 */
	public void updateMovieList(List<ChannelMovieInfo> movieInfoList, String channelType)
	{
		if (movieInfoList != null)
		{
			mChannelType = channelType;			
			mMovieInfoList.addAll(movieInfoList);
			notifyDataSetChanged();
		}
	}
	
	public void setChannelType(String channelType)
	{
		mChannelType = channelType;
	}
	
	public void setIsShowLabel(boolean isShowLabel)
	{
		mIsShowLabel = isShowLabel;
	}
	
	/**
	 * The list is cleared and the cache dropped only when the list has items. Clearing an empty
	 * adapter leaves the poster cache as it is.
	 */
	public void clear()
	{
		if (mMovieInfoList.size() > 0)
		{
			mMovieInfoList.clear();
			notifyDataSetChanged();
			
			if (!StringEx.isNullOrEmpty(CACHE_NAME))
			{
				ImageMemoryCacheManager.clearCache(CACHE_NAME);
			}
		}
	}

	
	@Override
	public int getCount()
	{
		return mMovieInfoList.size();
	}

	/**
	 * Returns null for a position past the end instead of throwing.
	 */
	@Override
	public Object getItem(int position)
	{
		return position < mMovieInfoList.size() ? mMovieInfoList.get(position) : null;
	}

	/**
	 * Uses the movie id as the row id, so the id follows the movie rather than its place in the
	 * list. It falls back to the position when the entry is missing or null.
	 */
	@Override
	public long getItemId(int position)
	{
		ChannelMovieInfo channelMovieInfo = null;
		if (position < mMovieInfoList.size())
		{
			channelMovieInfo = mMovieInfoList.get(position);
		}
		
		return channelMovieInfo != null ? channelMovieInfo.getMovieId() : position;
	}
	
	public void setNumBeforSeprator(int num)
	{
		mNumBeforeSeparator = num;
	}
	
	public void setSeparator(boolean flag)
	{
		mIsSetSeparator = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		ImageView mPlayRecordLabel;
		ImageView mVideoLabel;
		TextView mVideoText;
		AsyncImageView mMoviePic;
		TextView mTitle;
		TextView mSingleIntro;		
		RatingBar mRatingBar;
		TextView mSore;
		TextView mMovieState;
		
		// Row views are found once and kept in a ViewHolder on the row's tag. Later binds of a
		// recycled row then skip the findViewById lookups.
		if (convertView == null)
		{
			view = mInflater.inflate(R.layout.movie_list_item, null);
			ViewHolder holder = new ViewHolder();			
			mMoviePic = (AsyncImageView) view.findViewById(R.id.iv_movie_pic);
			mPlayRecordLabel = (ImageView) view.findViewById(R.id.iv_movie_label);
			mVideoLabel = (ImageView) view.findViewById(R.id.iv_video_label);
			mVideoText = (TextView) view.findViewById(R.id.tv_video_label);
			mTitle = (TextView) view.findViewById(R.id.tv_movie_title);						
			mSingleIntro = (TextView) view.findViewById(R.id.tv_movie_desc);			
			mRatingBar = (RatingBar) view.findViewById(R.id.rb_movie_score);
			mSore = (TextView) view.findViewById(R.id.tv_movie_score);
			mMovieState = (TextView) view.findViewById(R.id.tv_movie_state);
			
			holder.mMoviePic = mMoviePic;
			holder.mPlayRecordLabel = mPlayRecordLabel;
			holder.mVideoLabel = mVideoLabel;
			holder.mVideoText = mVideoText;
			holder.mTitle = mTitle;	
			holder.mSingleIntro = mSingleIntro;
			holder.mRatingBar = mRatingBar;
			holder.mSore = mSore;
			holder.mMovieState = mMovieState;
			view.setTag(holder);
		}
		else
		{
			Object obj = convertView.getTag();
			ViewHolder holder = null;
			// A recycled row whose tag is missing or of another type cannot give the needed child
			// views, so a fresh row is inflated in its place.
			if (obj == null || obj.getClass() != ViewHolder.class)
			{
				view = mInflater.inflate(R.layout.movie_list_item, null);
				holder = new ViewHolder();
				mMoviePic = (AsyncImageView) view.findViewById(R.id.iv_movie_pic);
				mPlayRecordLabel = (ImageView) view.findViewById(R.id.iv_movie_label);
				mVideoLabel = (ImageView) view.findViewById(R.id.iv_video_label);
				mVideoText = (TextView) view.findViewById(R.id.tv_video_label);
				mTitle = (TextView) view.findViewById(R.id.tv_movie_title);								
				mSingleIntro = (TextView) view.findViewById(R.id.tv_movie_desc);				
				mRatingBar = (RatingBar) view.findViewById(R.id.rb_movie_score);
				mSore = (TextView) view.findViewById(R.id.tv_movie_score);
				mMovieState = (TextView) view.findViewById(R.id.tv_movie_state);
				
				holder.mMoviePic = mMoviePic;
				holder.mPlayRecordLabel = mPlayRecordLabel;
				holder.mVideoLabel = mVideoLabel;
				holder.mVideoText = mVideoText;
				holder.mTitle = mTitle;	
				holder.mSingleIntro = mSingleIntro;
				holder.mRatingBar = mRatingBar;
				holder.mSore = mSore;
				holder.mMovieState = mMovieState;
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) obj;
				mMoviePic = holder.mMoviePic;
				mPlayRecordLabel = holder.mPlayRecordLabel;
				mVideoLabel = holder.mVideoLabel;
				mVideoText = holder.mVideoText;
				mTitle = holder.mTitle;
				mSingleIntro = holder.mSingleIntro;
				mRatingBar = holder.mRatingBar;		
				mSore = holder.mSore;	
				mMovieState = holder.mMovieState;
				view = convertView;
			}
		}
		
		ChannelMovieInfo movieInfo = mMovieInfoList.get(position);
		// A null entry shows a search_hot_topic layout instead of a movie row. That view has no
		// ViewHolder tag, so it is not reused as a movie row.
		if (movieInfo == null)
		{
			view = mInflater.inflate(R.layout.search_hot_topic, null);
		}
		else
		{
			mMoviePic.setTag(movieInfo.getUrlPoster());
			// Recycled rows keep the visibility from their last bind, so all three labels are
			// hidden first. Each one is shown again only when this item needs it.
			mPlayRecordLabel.setVisibility(View.GONE);
			mVideoLabel.setVisibility(View.GONE);
			mVideoText.setVisibility(View.GONE);
			if (mIsShowLabel == true)
			{
				mPlayHistory.showLabel(mPlayRecordLabel, 
						mPlayHistory.isPlayed(String.valueOf(movieInfo.getMovieId()), true),
						R.drawable.channel_movie_label);
			}			
			
			// Each channel type fills the state text from a different field. For example, "m"
			// shows the play time, "te", "t" and "a" show the version info, and "s" shows the year
			// and also reveals the video label and text. Any other type leaves the state text
			// empty.
			String movieState = "";
			if ("m".equals(mChannelType))
			{
				movieState = movieInfo.getPlayTime();
			}
			else if ("te".equals(mChannelType)
					|| "t".equals(mChannelType)
					|| "a".equals(mChannelType))
			{
				movieState = movieInfo.getVersionInfo();
			}
			else if ("s".equals(mChannelType))
			{
				mVideoLabel.setVisibility(View.VISIBLE);
				mVideoText.setVisibility(View.VISIBLE);
				movieState = movieInfo.getYear();
			}
			else if ("d".equals(mChannelType))
			{
				movieState = movieInfo.getVersionTag();
			}
				
			mMoviePic.setCacheName(CACHE_NAME);
			// The placeholder is set before the async load so a recycled row does not show the
			// previous movie's poster while the new one loads.
			mMoviePic.setImageResource(R.drawable.common_movie_place_holder);
			mMoviePic.loadImageAsync(movieInfo.getUrlPoster());
			mTitle.setText(LayoutUtil.convertHtml(movieInfo.getTitle()));
			mSingleIntro.setText(LayoutUtil.convertHtml(movieInfo.getSingleIntro()));
			// The rating bar gets the score truncated to an int, while the text shows the full
			// value. For example, a score of 7.8 gives progress 7 and the text "7.8".
			mRatingBar.setProgress((int) movieInfo.getScore());
			mSore.setText(String.valueOf(movieInfo.getScore()));
			mMovieState.setText(movieState);
		}		
		
		return view;
	}
	
	class ViewHolder
	{
		AsyncImageView mMoviePic;
		ImageView mPlayRecordLabel;
		TextView mTitle;
		TextView mSingleIntro;		
		RatingBar mRatingBar;
		TextView mSore;
		TextView mMovieState;
		ImageView mVideoLabel;
		TextView mVideoText;
	}  
}
