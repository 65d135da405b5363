package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import java.io.File
import java.util.concurrent.TimeUnit

class FileUploader {
    private val tag = "UploadFileToRemote"

    fun upload(
        url: String,
        filePath: String,
        fileName: String,
        mediaType: String?,
        headers: Map<String, String>?,
        params: Map<String, String>?,
        deleteAfterUpload: Boolean,
        callback: UploadCallback
    ) {
        // Path problems fail on the caller's thread, before any background work starts.
        if (TextUtils.isEmpty(filePath)) {
            callback.onFailure("文件不存在")
            return
        }
        val file = File(filePath)
        // An empty file still passes, since File.length() is never negative.
        if (!file.exists() || file.length() < 0) {
            callback.onFailure("文件不存在")
            return
        }

        // The request runs on the ThreadPool IO executor. Results are observed on the scheduler
        // from mwt.a().
        mwg.a(object : mwi<Any> {
            override fun subscribe(emitter: mwh<Any>) {
                try {
                    val response = executeRequest(url, filePath, fileName, mediaType, headers, params)
                    // The local file is deleted only after a successful response, and before
                    // onNext delivers it.
                    if (response.a()) {
                        if (deleteAfterUpload) {
                            deleteFile(filePath)
                        }
                        emitter.onNext(response)
                    } else {
                        val message = response.h()
                        response.close()
                        emitter.onError(Exception(message))
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                } finally {
                    // Runs after either onNext or onError, so completion always follows the single
                    // result.
                    emitter.onComplete()
                }
            }
        }).b(nao.a(ThreadPool.getInstance().ioExecutor))
            .a(mwt.a())
            .subscribe(CallbackSubscriber(callback))
    }

    private fun executeRequest(
        url: String,
        filePath: String,
        fileName: String,
        mediaType: String?,
        headers: Map<String, String>?,
        params: Map<String, String>?
    ): oyl {
        val client = oyi()
        val builder = oyh.a_2()
        builder.a(oyh.e)

        // With no media type, the file part is labelled multipart/form-data.
        if (TextUtils.isEmpty(mediaType)) {
            builder.a("file", fileName, oyk.a(oyg.c("multipart/form-data"), File(filePath)))
        } else {
            builder.a("file", fileName, oyk.a(oyg.c(mediaType), File(filePath)))
        }

        // Extra params are added as form fields after the file part.
        if (params != null) {
            for ((key, value) in params.entries) {
                builder.a(key, value)
            }
        }

        val requestBuilder = oyj.a_2()
        requestBuilder.a(url)
        requestBuilder.a(builder.a())

        // Caller headers replace the default. The form-urlencoded Content-Type is set only when
        // headers is null.
        if (headers != null) {
            for ((key, value) in headers.entries) {
                requestBuilder.b(key, value)
            }
        } else {
            requestBuilder.b("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
        }

        // Applies a 5000 ms timeout. b() returns the response directly, blocking the IO thread.
        val call = client.E()
            .c(5000L, TimeUnit.MILLISECONDS)
            .E()
            .a(requestBuilder.c())
        return call.b()
    }

    /**
     * Returns true only when an existing regular file was deleted. Every outcome is logged at
     * error level.
     */
    private fun deleteFile(filePath: String): Boolean {
        val targetFile = File(filePath)
        var result = false
        if (targetFile.exists() && targetFile.isFile) {
            if (targetFile.delete()) {
                TaurusLogger.error("TaurusUtil", tag, "删除单个文件成功！")
                result = true
            } else {
                TaurusLogger.error("TaurusUtil", tag, "删除单个文件失败！")
            }
        } else {
            TaurusLogger.error("TaurusUtil", tag, "文件不存在！")
        }
        return result
    }

    class CallbackSubscriber(private val callback: UploadCallback) : mwl<Any> {
        override fun onSubscribe(d: mww) {}

        override fun onNext(result: Any) {
            // Every value emitted by upload is a response from executeRequest.
            handleResponse(result as oyl)
        }

        fun handleResponse(res: oyl) {
            // A missing body becomes a failure. Otherwise the body text goes to onSuccess.
            if (res.l() != null) {
                val content = res.l()!!.f()
                callback.onSuccess(content)
            } else {
                callback.onFailure("Response body is null")
            }
        }

        override fun onError(e: Throwable) {
            // Throwables without a message get a generic fallback text.
            callback.onFailure(e.message ?: "未知错误")
        }

        override fun onComplete() {}
    }

    interface UploadCallback {
        fun onSuccess(response: String)
        fun onFailure(error: String)
    }
}
