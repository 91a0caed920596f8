package unnamed;

/**
 * 下载任务的状态。
 */
public enum DownloadState {
    NOT_START
}
