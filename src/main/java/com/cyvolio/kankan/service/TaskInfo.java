/*
 * Mutable record of one download task; mTaskState takes one of the five constants 0 through 4, and
 * fileSize and downloadedSize are longs so values past 2 GB fit.
 */
package com.cyvolio.kankan.service;

/**
 * 下载任务信息：引擎的任务列表、局域网任务记录和本地文件列表共用
 */
public class TaskInfo {
	/** 任务状态 */
	public static final int WAITING = 0;
	public static final int RUNNING = 1;
	public static final int PAUSED = 2;
	public static final int SUCCESS = 3;
	public static final int FAILED = 4;

	public int mTaskId;
	public String mFileName;
	public String mUrl;
	public String mCid;
	public int mTaskState;
	/** 0: 广域网下载, 6: 局域网下载 */
	public int mType;
	public long fileSize;
	public long downloadedSize;
	/** 每秒下载的字节数 */
	public int mDownloadSpeed;
	/** 暂停或开始的请求已发出、尚未得到引擎应答 */
	public boolean mIsOperating;
}
