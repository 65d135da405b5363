/*
 * Sends Holmes log content to the server and chooses the route by storage type. For file content,
 * the content is a path: the file is copied, the copy is uploaded through UploadManager2, and the
 * returned media id is then submitted through LogHubApi. The outcome goes to the caller's
 * LogListener and to the context's submit listener. For memory content, the content is a
 * newline-separated buffer whose non-empty lines are committed as one list through LogHubApi. Both
 * routes need a non-null HolmesContext, whose trace params supply the biz type.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dingtalk.holmesinterface.HolmesContext
import com.alibaba.dingtalk.holmesinterface.HolmesStorageType
import com.alibaba.dingtalk.holmesinterface.ISubmitHandler
import com.alibaba.taurus.android.metax.api.bean.LogCommitResponse
import com.alibaba.taurus.android.metax.api.bean.LogUploadResponse
import com.alibaba.wukong.upload.UploadParams
import java.io.File

class HolmesSubmitHandler : ISubmitHandler {

    override fun onSubmit(
        type: Int,
        content: String?,
        date: Long,
        upload: Boolean,
        extra: HolmesContext?,
        forceSync: Boolean,
        listener: LogListener
    ) {
        // Without a context neither route runs, and the listener is never called.
        if (extra == null) {
            // nothing to commit
            return
        }
        // Storage types other than file and memory fall through without any callback.
        if (type == HolmesStorageType.HolmesStorageFile.value) {
            // upload file
            uploadFile(content ?: "", extra, listener)
        } else if (type == HolmesStorageType.HolmesStorageMemory.value) {
            // upload memory logs to server
            uploadMemoryLogs(content ?: "", extra, listener)
        }
    }

    /**
     * upload file to server
     *
     * @param fileName log fileName
     * @param extra    extra info
     */
    private fun uploadFile(
        fileName: String,
        extra: HolmesContext,
        listener: LogListener
    ) {
        // An empty name or a missing file returns without calling the listener.
        if (TextUtils.isEmpty(fileName) || !FileUtils3.fileExists(fileName)) return
        val srcFile = File(fileName)
        // The upload runs on a "tmp_" copy in the same directory, so the original file is never
        // sent or deleted. The copy is deleted once the upload or the media id commit ends.
        val dstFile = File(srcFile.parent, "tmp_" + srcFile.name)

        // If the copy fails, nothing is uploaded and the listener gets no callback.
        if (FileUtils3.copyFile(srcFile, dstFile)) {
            UploadManager2.getInstance().doUploadFile(
                buildUploadParams(
                    dstFile.absolutePath,
                    extra.holmesTraceParams?.bizType
                ),
                UploadCallback(extra, listener, dstFile)
            )
        }
    }

    /**
     * The callback owns the temporary copy. Every terminal route below deletes dstFile: a failed
     * upload, a result with no media id, and a commit that either succeeds or fails.
     */
    private class UploadCallback(
        private val extra: HolmesContext,
        private val listener: LogListener,
        private val dstFile: File
    ) : UploadCallback2<Any?> {
        override fun onSuccess(data: Any?) {
            // The result is cast to UploadResult2, and a value of any other non-null type would
            // throw ClassCastException here.
            onUploadResult(data as UploadResult2?)
        }

        override fun onProgress(upload: Long, total: Long, progress: Int) {
            // do nothing
        }

        override fun onException(code: Int, reason: String?) {
            dstFile.delete()
            listener.onError("UploadService doUploadFile fail, code=$code, reason=$reason")
        }

        private fun onUploadResult(result: UploadResult2?) {
            // A missing media id ends the flow with the copy removed and without notifying either
            // listener.
            if (TextUtils.isEmpty(result?.mediaId)) {
                dstFile.delete()
                return
            }
            // An empty bizType is sent when the context has no trace params.
            LogHubApi.submitMedia(
                bizType = extra.holmesTraceParams?.bizType ?: "",
                mediaId = result?.mediaId ?: "",
                callBack = object : SignCallback<LogUploadResponse> {
                    override fun onSuccess(response: LogUploadResponse?) {
                        val submitListener = extra.onSubmitListener
                        // The context's submit listener receives the media id itself, while the
                        // LogListener gets a status message.
                        submitListener?.onInfo(result?.mediaId?:"")
                        listener.onInfo("LogHubUploadIService uploadLogs commit success mediaId:"+response?.success)
                        dstFile.delete()
                    }
                     override fun onError(error: ApiError?) {
                         val submitListener = extra.onSubmitListener
                         // On failure the submit listener gets only the error code, or an empty
                         // string when there is none.
                         submitListener?.onError(error?.errorCode?:"")
                         listener.onError("LogHubUploadIService uploadLogs commit fail, code=${error?.errorCode}, reason=${error?.errorMsg}")
                         dstFile.delete()
                    }
                })
        }
    }

    /**
     * upload buffer to server
     *
     * @param buffer logBuffer
     * @param extra  extraInfo
     */
    private fun uploadMemoryLogs(
        buffer: String,
        extra: HolmesContext,
        listener: LogListener
    ) {
        if (TextUtils.isEmpty(buffer)) return
        // The buffer is split on "\n" and empty items are dropped, so "a\n\nb\n" yields [a, b].
        val logs: MutableList<String> = ArrayList<String>()
        for (item in buffer.split("\n".toRegex()).toTypedArray()) {
            if (TextUtils.isEmpty(item)) continue
            logs.add(item)
        }
        // A buffer such as "\n\n" passes the emptiness check above and commits an empty list.
        LogHubApi.commitLogs(
            bizType = extra.holmesTraceParams?.bizType ?: "",
            logs = logs,
            callBack = CommitCallback(listener)
        )
    }

    private class CommitCallback(private val listener: LogListener) :
        SignCallback<LogCommitResponse> {
        /**
         * Only success or failure is signalled, and the listener receives an empty message in both
         * cases.
         */
        override fun onSuccess(response: LogCommitResponse?) {
            listener.onInfo("")
        }

        override fun onError(error: ApiError?) {
            listener.onError("")
        }
    }

    /**
     * build upload params
     * authType CDN_ONLY
     * mediaIdVersion V2
     *
     * @param filePath file路径
     * @param bizType  业务类型
     * @return params
     */
    private fun buildUploadParams(filePath: String, bizType: String?): UploadParams {
        val params = UploadParams()
        params.setFilePath(filePath)
        params.setBizType(bizType)
        params.setAuthType(UploadParams.AuthType.CDN_ONLY)
        params.setMediaIdVersion(UploadParams.MediaIdVersion.V2)
        return params
    }
}
