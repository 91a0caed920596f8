/*
 * Looks for subtitle files off the main thread and reports the outcome to a listener. The current
 * item is taken when the task is built, so later changes to the play list do not affect a running
 * task. getCaptions stays null until onPostExecute stores the list.
 */
package com.cyvolio.kankan.player.caption;

import android.content.Context;
import android.os.AsyncTask;

import com.alnolia.data.local.CaptionListRecord;
import com.alnolia.phone.player.LocalPlayItem;
import com.alnolia.phone.player.PlayItem;
import com.alnolia.phone.player.PlayRequest;
import com.cyvolio.kankan.player.core.KankanControllerViewLarge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 找出当前播放项可用的字幕: 本地视频同一目录下与视频同名(或以视频名开头)的.srt/.ass/.ssa文件。在线视频没有字幕。
 */
public class CaptionLoadTask extends AsyncTask<Void, Void, List<CaptionListRecord>> {
	private final PlayItem item;
	private final KankanControllerViewLarge.CaptionLoadListener listener;
	private List<CaptionListRecord> captions;

	public CaptionLoadTask(Context context, PlayRequest playList, KankanControllerViewLarge.CaptionLoadListener listener) {
		this.item = playList == null ? null : playList.getCurrentItem();
		this.listener = listener;
	}

	@Override
	protected List<CaptionListRecord> doInBackground(Void... params) {
		List<CaptionListRecord> found = new ArrayList<CaptionListRecord>();
		if (item instanceof LocalPlayItem) {
			File video = new File(((LocalPlayItem) item).getLocalInfo().getPath());
			String name = video.getName();
			// For movie.mp4 the base is movie, which matches movie.srt or movie.en.ASS; the
			// extension test ignores case, but the prefix test does not. A name whose only dot is
			// its first character keeps the whole name as its base.
			String base = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
			File[] files = video.getParentFile() == null ? null : video.getParentFile().listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				String file = files[i].getName().toLowerCase(Locale.US);
				if (files[i].getName().startsWith(base) && (file.endsWith(".srt") || file.endsWith(".ass") || file.endsWith(".ssa"))) {
					found.add(new CaptionListRecord(files[i].getName(), files[i].getPath()));
				}
			}
		}
		return found;
	}

	@Override
	protected void onPostExecute(List<CaptionListRecord> result) {
		captions = result;
		if (listener != null) {
			listener.onCaptionStateChanged(result.isEmpty() ? CaptionState.No_Captions : CaptionState.Load_Success);
		}
	}

	@Override
	protected void onCancelled() {
		// On cancel the listener gets onCaptionCancel instead of a state, and the captions stay
		// null.
		if (listener != null) {
			listener.onCaptionCancel();
		}
	}

	public List<CaptionListRecord> getCaptions() {
		return captions;
	}
}
