package com.alibaba.laiwang.photokit.picker;

import android.app.Activity;

import com.alibaba.wukong.Callback;

import java.io.Serializable;

/**
 * Compresses a picked video; Serializable so the album can read it from its Intent.
 */
public interface VideoCompressWorker extends Serializable {
    void compress(Activity activity, String contentPath, String thumbnailPath, Callback callback);
}
