/*
 * Runs WidgetCategoryInfoController.loadXML with the stored context on a background thread once
 * execute is called; it reports no progress and returns no result.
 */
package com.cyvolio.kankan.network;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvolio.kankan.widget.WidgetCategoryInfoController;

public class LoadXmlAsyncTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;

	public LoadXmlAsyncTask(Context context) {
		this.mContext = context;
	}

	protected Void doInBackground(Void[] params) {
		WidgetCategoryInfoController.loadXML(mContext);
		return null;
	}
}
