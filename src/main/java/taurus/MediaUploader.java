package taurus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wukong.upload.UploadParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
                UploadParams params = new UploadParams();
                params.setFilePath(path);
                UploadManager2.getInstance().doUploadFile(params, new UploadCallback2<UploadResult2>() {
                    @Override
                    public void onProgress(long current, long total, int percent) {
                    }

                    @Override
                    public void onSuccess(UploadResult2 result) {
                        if (callback != null) {
                            callback.onDataReceived(result.getMediaId());
                        }
                    }

                    @Override
                    public void onException(int code, String reason) {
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
        if (scheme == null) {
            return url;
        }
        if ("file".equalsIgnoreCase(scheme)) {
            return Uri.parse(url).getPath();
        }
        File file = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis());
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new Exception("download failed: " + response.code());
            }
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
        return file.getAbsolutePath();
    }
}
