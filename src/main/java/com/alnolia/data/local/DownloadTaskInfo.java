package com.alnolia.data.local;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One task of the download engine, as its task list (getDownloadTasks) reports it.
 * state: 0 waiting, 1 downloading, 2 paused, 3 finished, 4 failed.
 */
public class DownloadTaskInfo implements Parcelable {
	public static final long INVALID_TASK_ID = -1;

	public long id = INVALID_TASK_ID;
	public String url;
	public String fileName;
	public int state;
	public long fileSize;
	public long downloadedSize;
	/** The folder the engine saves the file in. */
	public String savePath;

	public DownloadTaskInfo() {
	}

	/**
	 * Parses the engine's JSON array of tasks; anything that is not such an array gives an empty array.
	 */
	public static DownloadTaskInfo[] newArray(String json) {
		try {
			JSONArray array = new JSONArray(json);
			DownloadTaskInfo[] tasks = new DownloadTaskInfo[array.length()];
			for (int i = 0; i < tasks.length; i++) {
				JSONObject obj = array.getJSONObject(i);
				DownloadTaskInfo task = new DownloadTaskInfo();
				task.id = obj.optLong("taskid", INVALID_TASK_ID);
				task.url = obj.optString("url");
				task.fileName = obj.optString("filename");
				task.state = obj.optInt("state");
				task.fileSize = obj.optLong("filesize");
				task.downloadedSize = obj.optLong("downloadedsize");
				task.savePath = obj.optString("savepath");
				tasks[i] = task;
			}
			return tasks;
		} catch (Exception e) {
			return new DownloadTaskInfo[0];
		}
	}

	protected DownloadTaskInfo(Parcel in) {
		id = in.readLong();
		url = in.readString();
		fileName = in.readString();
		state = in.readInt();
		fileSize = in.readLong();
		downloadedSize = in.readLong();
		savePath = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor.
		dest.writeLong(id);
		dest.writeString(url);
		dest.writeString(fileName);
		dest.writeInt(state);
		dest.writeLong(fileSize);
		dest.writeLong(downloadedSize);
		dest.writeString(savePath);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<DownloadTaskInfo> CREATOR = new Creator<DownloadTaskInfo>() {
		@Override
		public DownloadTaskInfo createFromParcel(Parcel in) {
			return new DownloadTaskInfo(in);
		}

		@Override
		public DownloadTaskInfo[] newArray(int size) {
			return new DownloadTaskInfo[size];
		}
	};
}
