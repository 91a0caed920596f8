/*
 * Answers whether a file id has a play record by querying the kankan content provider's
 * normal_play_record table. It also shows or hides a label image.
 */
package com.cyvolio.kankan.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.cyvolio.android.basic.StringEx;

public class PlayHistory
{
	public static final String TAG = "PlayHistory";

	private Context mContext;
	
	public PlayHistory(Context context)
	{
		mContext = context;
	}
	
	public boolean isPlayed(String fileId, boolean isLike)
	{
		if (StringEx.isNullOrEmpty(fileId))
		{
			return false;
		}

		boolean playedFalg = false;
		Cursor cursor = null;
		ContentResolver r = mContext.getContentResolver();
		String uriStr = "content://com.cyvolio.kankan.provider/normal_play_record";
		Uri uri = Uri.parse(uriStr);
		// The like query matches any _id containing fileId, e.g. "abc" matches "x_abc_1";
		// otherwise only an exact _id matches.
		if (isLike)
		{
			cursor = r.query(uri, new String[] { "_id" },
					"_id like ?", new String[] { "%" + fileId + "%" }, null);
		}
		else
		{
			cursor = r.query(uri, new String[] { "_id" },
					"_id=?", new String[] { fileId }, null);
		}
		// A null cursor counts as not played; any returned row means played, and the cursor is
		// closed before returning.
		if (cursor != null)
		{
			if (cursor.getCount() > 0)
			{
				playedFalg = true;
			}
			cursor.close();
			cursor = null;
		}
		
		return playedFalg;
	}

	public void showLabel(ImageView imageView, boolean showFlag, int resId)
	{
		if(imageView != null)
		{
			if (showFlag == true)
			{
				imageView.setImageResource(resId);
				imageView.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE keeps the view's layout space, so hiding the label does not shift
				// neighbouring views.
				imageView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
