/*
 * Shows a group of recommended movies in a list. Each row is bound through a ListViewItemHolder,
 * and clicks on a row or its play icon open CommonActivity for that movie. setMovieList replaces
 * the list and the current group name, and that group name is also the cache name for the row
 * posters. recycleOldData clears the cache of whichever group is current, so it has to run before
 * the group name changes if the old group's images are to be dropped.
 */
package com.cyvolio.kankan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvolio.android.basic.StringEx;
import com.cyvolio.android.cache.ImageMemoryCacheManager;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.kankan.CommonActivity;
import com.cyvolio.kankan.KankanActivity;
import com.cyvolio.kankan.R;
import com.cyvolio.kankan.misc.StatClickStatData;
import com.cyvolio.kankan.model.xml.RecommendMovieInfo;
import com.cyvolio.kankan.util.Util;

import java.util.List;

public class MovieInfoListViewAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "MovieInfoListViewAdapter";
	private Context ctx;
	private LayoutInflater inflater;
	private String mCurrentGroupName = null;
	private ListView mListView;
	private List<RecommendMovieInfo> mRecommendMovieList = null;

	public MovieInfoListViewAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	public void setMovieList(String nowGroupName,
			List<RecommendMovieInfo> recommendMovieList) {
		// The list is replaced, not appended to. A null list makes getCount return 0, so getView
		// is never asked for a row.
		mRecommendMovieList = recommendMovieList;
		mCurrentGroupName = nowGroupName;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewResult = null;
		ListViewItemHolder holder = null;
		if (null == convertView) {
			viewResult = inflater.inflate(R.layout.movie_list_item, null);
			// The row click listener is set only when the row is first inflated. Recycled rows
			// already have it.
			viewResult.setOnClickListener(this);
		}else{
			viewResult = convertView;
		}
		ImageView ivMoviePlayIcom = (ImageView)viewResult.findViewById(R.id.iv_movie_play_icon);
		// The holder is put on the play icon as well as the row, so onClick finds it whichever of
		// the two is tapped.
		ivMoviePlayIcom.setOnClickListener(this);
		Object obj = viewResult.getTag();
		// A recycled row without a ListViewItemHolder tag gets a new holder, which looks up that
		// row's child views again.
		if (null == obj || ! (obj instanceof ListViewItemHolder)) {
			holder = new ListViewItemHolder(viewResult, ctx);
			viewResult.setTag(holder);
			ivMoviePlayIcom.setTag(holder);
		} else {
			holder = (ListViewItemHolder) viewResult.getTag();
		}
		RecommendMovieInfo movieInfo = mRecommendMovieList.get(position);
		holder.populate(mCurrentGroupName, movieInfo);

		return viewResult;
	}

	@Override
	public int getCount() {
		return mRecommendMovieList == null ? 0 : mRecommendMovieList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecommendMovieList == null ? null : mRecommendMovieList.get(position);
	}

	@Override
	public long getItemId(int position) {
		Object item = getItem(position);
		// Uses the item's hashCode as the id, or 0 when there is no list.
		return item == null ? 0 : item.hashCode();
	}

	@Override
	public void onClick(View v) {
		Object objTag = v.getTag();
		// The tag is only a ListViewItemHolder on rows and play icons set up in getView. Other
		// views are ignored.
		if (objTag instanceof ListViewItemHolder) {
			ListViewItemHolder mLvItemHolder = (ListViewItemHolder) objTag;
			if (mLvItemHolder != null) {
				RecommendMovieInfo mData = mLvItemHolder.getData();
				if (mData != null) {
					// Opens CommonActivity with the movie under the "movie_info" extra. The click
					// is then reported with the movie id through Util.dataReport.
					Intent intent = new Intent(ctx,
							CommonActivity.class);
					intent.putExtra("movie_info", mData);
					ctx.startActivity(intent);
					StatClickStatData data = new StatClickStatData(android.R.attr.format, 0, String.valueOf(mData.getMovieId()));
					Util.dataReport(KankanActivity.mService, data);
				}
			}
		}
	}

	public String getCurrentGroupName() {
		return mCurrentGroupName;
	}

	public void setCurrentGroupName(String mCurrentGroupName) {
		this.mCurrentGroupName = mCurrentGroupName;
	}
	
	public void recycleOldData(){
		try {
			// A null or empty group name has no cache to clear. Any exception during clearing is
			// logged, not thrown.
			if (!StringEx.isNullOrEmpty(mCurrentGroupName)){
				ImageMemoryCacheManager.clearCache(mCurrentGroupName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			XLLog.w(TAG, "Failed to recycle data.");
		}
	}
}
