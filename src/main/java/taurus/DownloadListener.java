/*
 * Download events with empty default bodies, so a subclass overrides only what it needs;
 * ImFileServiceImpl.downloadFile feeds them.
 */
package taurus;

public abstract class DownloadListener {
    public void onStart() {

    }

    public void onProgress(long pos, long total) {

    }

    public void onCreate(String sessionId) {
    }

    public void onError(String errorCode, String reason) {

    }

    public void onCancel() {
    }

    public void onSuccess(String pathUri) {

    }
}
