/*
 * Receives the events of uploads started through UploadTaskManager.upload, keyed by identifier;
 * that caller passes the page's appId as the second argument of every method.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta

public interface UploadCallback {

    /**
     * 开始上传
     */
    fun onStart(identifier: String, path: String)

    /**
     * 上传进度
     */
    fun onProgress(identifier: String, path: String, sent: Long, total: Long)

    /**
     * 上传成功
     */
    fun onSuccess(identifier: String, path: String, mediaId: String, encryptExt: EncryptMeta, size: Long)

    /**
     * 上传失败
     */
    fun onError(identifier: String, path: String, throwable: Throwable)
}
