package com.alibaba.android.dingtalkim.video;

import android.app.Activity;

import com.alibaba.laiwang.photokit.picker.VideoCompressWorker;
import com.alibaba.wukong.Callback;

import taurus.DataCallback2;
import taurus.TaoPaiVideoEncoder;

/**
 * Compresses a video picked in the album with the app's video encoder. The callback gets the path
 * of the compressed file (or the picked file itself when it needs no compression), the encoder's
 * progress, or its error.
 */
public class VideoCompressWorkImpl implements VideoCompressWorker {

    private static final long serialVersionUID = 1L;

    @Override
    public void compress(Activity activity, String contentPath, String thumbnailPath, final Callback callback) {
        new TaoPaiVideoEncoder(contentPath, new DataCallback2<String>() {
            @Override
            public void onDataReceived(String path) {
                if (callback != null) {
                    callback.onSuccess(path);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(String data, int progress) {
                if (callback != null) {
                    callback.onProgress(data, progress);
                }
            }
        }, "album").start();
    }
}
