/*
 * Wraps ChunkUploader in a shared singleton. doUploadFile checks the path, starts one chunked
 * upload and turns the uploader's listener calls into UploadCallback2 calls. Errors arrive as an
 * int code and a reason. Success arrives as one final progress call, then an UploadResult2 that
 * holds the media id twice and an http url.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.upload.UploadParams;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import java.io.File;

/**
 * Uploads the file named by UploadParams through ChunkUploader and reports an UploadResult2 (or
 * the error) to the caller's UploadCallback2.
 */
public class UploadManager2 {

    private static final UploadManager2 sInstance = new UploadManager2();

    public static UploadManager2 getInstance() {
        return sInstance;
    }

    public void doUploadFile(UploadParams params, final UploadCallback2<? super UploadResult2> callback) {
        final String filePath = params == null ? null : params.getFilePath();
        // Null params, an empty path or a path that is not a regular file fail at once with code
        // -1, for example "file not exist: null", and no upload starts.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            if (callback != null) {
                callback.onException(-1, "file not exist: " + filePath);
            }
            return;
        }
        // Read before the upload starts, since it is needed only for the closing progress call.
        final long length = new File(filePath).length();
        new ChunkUploader.Builder()
                .setFilePath(filePath)
                .setListener(new ChunkUploader.ChunkUploadListener() {
                    @Override
                    public void onError(ApiError error) {
                        if (callback == null) {
                            return;
                        }
                        int code;
                        try {
                            // Error codes that are not decimal integers, such as "TIMEOUT", become
                            // -1.
                            code = Integer.parseInt(error.errorCode);
                        } catch (NumberFormatException e) {
                            code = -1;
                        }
                        callback.onException(code, error.errorMsg);
                    }

                    @Override
                    public void onSuccess2(String mediaId) {
                        if (callback == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(mediaId)) {
                            callback.onException(-1, "mediaId is null");
                            return;
                        }
                        String url;
                        try {
                            url = MediaIdManager.transferToHttpUrl(mediaId);
                        } catch (MediaIdEncodingException e) {
                            // If the media id cannot be converted, the id itself is used as the
                            // result path.
                            url = mediaId;
                        }
                        // The callback's only progress call, made at the end: a 2048-byte file
                        // gives onProgress(2048, 2048, 100).
                        callback.onProgress(length, length, 100);
                        callback.onSuccess(new UploadResult2(mediaId, mediaId, url));
                    }
                })
                .build()
                .startUpload();
    }
}
