/*
 * Takes an image URL or path and ends with a media id. The work runs on a thread from
 * ActivityUtils.obtainThread: localPath turns the URL into a local file, downloading it into the
 * cache folder for any scheme but file, and UploadManager2 then uploads that file. A downloaded
 * copy is deleted once the upload succeeds or fails, while local files are left in place. Every
 * failure, from an empty URL to a failed download or upload, reaches the callback's onException,
 * and the callback may be null.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wukong.upload.UploadParams;

import java.io.File;

/**
 * Puts an image into the media store: an http(s) URL is downloaded first, a local path (plain or
 * file:) is uploaded as it is. The callback gets the media id, or the upload's error.
 */
public class MediaUploader {

    private static final MediaUploader sInstance = new MediaUploader();

    public static MediaUploader getInstance() {
        return sInstance;
    }

    public void upload(final Context context, final String url, final DataCallback2<String> callback) {
        // An empty or null URL fails at once on the caller's thread, with code -1, before any
        // thread starts.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onException("-1", "url is empty");
            }
            return;
        }
        ActivityUtils.obtainThread("MediaUploader").start(new Runnable() {
            @Override
            public void run() {
                String path;
                try {
                    path = localPath(context, url);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onException("-1", e.getMessage());
                    }
                    return;
                }
                String scheme = Uri.parse(url).getScheme();
                // Mirrors the branch in localPath: any scheme other than file meant a download
                // into the cache, so that file is a temporary copy to delete afterwards.
                final boolean downloaded = scheme != null && !"file".equalsIgnoreCase(scheme);
                UploadParams params = new UploadParams();
                params.setFilePath(path);
                // Upload progress is ignored; the callback hears only the final media id or error.
                UploadManager2.getInstance().doUploadFile(params, new UploadCallback2<UploadResult2>() {
                    @Override
                    public void onProgress(long current, long total, int percent) {
                    }

                    @Override
                    public void onSuccess(UploadResult2 result) {
                        if (downloaded) {
                            new File(path).delete();
                        }
                        if (callback != null) {
                            callback.onDataReceived(result.getMediaId());
                        }
                    }

                    @Override
                    public void onException(int code, String reason) {
                        if (downloaded) {
                            new File(path).delete();
                        }
                        if (callback != null) {
                            callback.onException(String.valueOf(code), reason);
                        }
                    }
                });
            }
        });
    }

    private static String localPath(Context context, String url) throws Exception {
        String scheme = Uri.parse(url).getScheme();
        // No scheme means a plain path, used as it is, for example /sdcard/a.jpg.
        if (scheme == null) {
            return url;
        }
        if ("file".equalsIgnoreCase(scheme)) {
            return Uri.parse(url).getPath();
        }
        // The timestamp in the name keeps two downloads from sharing a file unless they start in
        // the same millisecond.
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
        String error = FileDownloader2.fetch(url, null, file);
        // A non-null result from fetch is taken as the error text; the partial file is removed and
        // the exception reaches the callback through upload's catch.
        if (error != null) {
            file.delete();
            throw new Exception("download failed: " + error);
        }
        return file.getAbsolutePath();
    }
}
