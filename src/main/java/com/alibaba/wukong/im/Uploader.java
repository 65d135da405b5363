package com.alibaba.wukong.im;

import com.alibaba.wukong.upload.UploadParams;

/**
 * Uploads the file of a message being sent; the listener gets the content that points at the
 * stored file.
 */
public interface Uploader {

    /**
     * Progress and result of one upload.
     */
    interface UploadListener<T> {
        void onProgress(int state, int progress, int total);

        void onException(String code, String reason);

        void onSuccess(T result);
    }

    void upload(UploadParams params, UploadListener<MessageContent> listener);
}
