/*
 * Contract for fetching a URL into a local file, with the outcome reported through LoadCallback.
 */
package taurus;

/**
 * 图片下载器（用来下载网络图片）
 *
 */
public interface ImageDownloader {
    void loadImage(String url, LoadCallback callback);

    interface LoadCallback {
        void onSuccess(String url, String filePath);

        void onError(String url, String filePath, String errorMsg);
    }
}
