/*
 * Lists download task states. NOT_START is the only state defined.
 */
package com.telsario.tasklib.download;

/**
 * 下载任务的状态。
 */
public enum DownloadState {
    NOT_START
}
