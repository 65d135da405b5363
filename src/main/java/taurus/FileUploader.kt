/*
 * Uploads a local file as a multipart form POST with OkHttp and reports the outcome through
 * UploadCallback. upload checks the path, then runs executeRequest off the main thread inside an
 * Observable, optionally deleting the file once the server answers with a success status.
 * CallbackSubscriber receives the emitted Response and turns it into onSuccess with the body text,
 * or into onFailure with a message. Failures found before the request starts are reported
 * synchronously on the caller's thread.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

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
        // An empty path or a missing file fails at once through the callback, and no request is
        // started.
        if (TextUtils.isEmpty(filePath)) {
            callback.onFailure("文件不存在")
            return
        }
        val file = File(filePath)
        if (!file.exists() || file.length() < 0) {
            callback.onFailure("文件不存在")
            return
        }

        // The request runs on the ThreadPool IO executor. Results are observed on the scheduler
        // from AndroidSchedulers.mainThread().
        Observable.create(object : ObservableOnSubscribe<Any> {
            override fun subscribe(emitter: ObservableEmitter<Any>) {
                try {
                    val response = executeRequest(url, filePath, fileName, mediaType, headers, params)
                    // Only a 2xx status triggers deletion and emits the Response, whose body stays
                    // open for CallbackSubscriber to read. Any other status closes the response
                    // and surfaces its status message as an error.
                    if (response.isSuccessful) {
                        if (deleteAfterUpload) {
                            deleteFile(filePath)
                        }
                        emitter.onNext(response)
                    } else {
                        val message = response.message()
                        response.close()
                        emitter.onError(Exception(message))
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                } finally {
                    emitter.onComplete()
                }
            }
        }).subscribeOn(Schedulers.from(ThreadPool.getInstance().ioExecutor))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallbackSubscriber(callback))
    }

    private fun executeRequest(
        url: String,
        filePath: String,
        fileName: String,
        mediaType: String?,
        headers: Map<String, String>?,
        params: Map<String, String>?
    ): Response {
        // A fresh client is created for each upload and then rebuilt below with the read timeout.
        val client = OkHttpClient()
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)

        // The file part is always named "file"; when mediaType is null or empty, its content type
        // falls back to multipart/form-data.
        if (TextUtils.isEmpty(mediaType)) {
            builder.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), File(filePath)))
        } else {
            builder.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse(mediaType), File(filePath)))
        }

        // Each params entry becomes a plain form field after the file part.
        if (params != null) {
            for ((key, value) in params.entries) {
                builder.addFormDataPart(key, value)
            }
        }

        val requestBuilder = Request.Builder()
        requestBuilder.url(url)
        requestBuilder.post(builder.build())

        // Caller headers replace any header of the same name via header(). Only when headers is
        // null is a form-urlencoded Content-Type set instead.
        if (headers != null) {
            for ((key, value) in headers.entries) {
                requestBuilder.header(key, value)
            }
        } else {
            requestBuilder.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
        }

        // Applies a 5000 ms timeout. execute() returns the response directly, blocking the IO thread.
        val call = client.newBuilder()
            .readTimeout(5000L, TimeUnit.MILLISECONDS)
            .build()
            .newCall(requestBuilder.build())
        return call.execute()
    }

    /**
     * Returns true only when the path is an existing regular file and delete succeeds; each
     * outcome is logged through TaurusLogger.error.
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

    /**
     * Adapts the Rx stream back to UploadCallback on the main thread; onSubscribe and onComplete
     * do nothing.
     */
    class CallbackSubscriber(private val callback: UploadCallback) : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(result: Any) {
            // The cast holds because upload only emits OkHttp Response objects.
            handleResponse(result as Response)
        }

        fun handleResponse(res: Response) {
            if (res.body() != null) {
                // string() reads the whole body and closes it, so the body can be consumed only
                // once.
                val content = res.body()!!.string()
                callback.onSuccess(content)
            } else {
                callback.onFailure("Response body is null")
            }
        }

        override fun onError(e: Throwable) {
            // An exception with no message is reported with a fixed fallback text.
            callback.onFailure(e.message ?: "未知错误")
        }

        override fun onComplete() {}
    }

    interface UploadCallback {
        fun onSuccess(response: String)
        fun onFailure(error: String)
    }
}
