package taurus;

/**
 * Progress and outcome of one file download (DownloadManager2 / DownloadTask, the upgrade
 * package download): the percentage while it runs, then either the saved file's path or an error
 * code with its message.
 */
public interface FileDownloadCallback {
    /** Percentage downloaded, 0 to 100. */
    void onProgress(int progress);

    void onFailure(int code, String message);

    /** The path of the saved file. */
    void onFinish(String path);
}
