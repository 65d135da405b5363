/*
 * Fulfils Downloader by calling ModularOpenEncryptMediaHelper.downloadAndDecrypt with the media ID
 * and secret key, and relays its events to the ProgressCallback: the decrypted file path on
 * success, the total and downloaded byte counts on progress, and an error code and message wrapped
 * in ApiError on failure. A null callback is allowed; events are then dropped.
 */
package taurus;

import com.alibaba.doraemon.impl.request.ModularOpenEncryptMediaHelper;

public class MediaDownloader2 implements Downloader {
    @Override
    public void download(String mediaId, String secretKey, final ProgressCallback<String> callback) {
        ModularOpenEncryptMediaHelper.downloadAndDecrypt(mediaId, secretKey, new DownloadCallback<String>() {
            @Override
            public void onSuccess(String path) {
                if (callback != null) {
                    callback.onSuccess(path);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(new ApiError(errorCode, errorMsg));
                }
            }

            @Override
            public void onProgress(long totalSize, long sizeDownloaded) {
                if (callback != null) {
                    callback.onProgress(totalSize, sizeDownloaded);
                }
            }
        });
    }
}
