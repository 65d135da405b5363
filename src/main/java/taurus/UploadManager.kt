/*
 * Zips one or more files on the shared IO executor and uploads the archive, reporting each stage
 * to a TraceCallback. Each of the four public entry points queues a task that zips the input and
 * calls onTraceStarted with the archive path. The untyped tasks then upload through ChunkUploader,
 * and the typed tasks upload through FileService with a file type and a MIME type. Both upload
 * paths first refuse a path that is empty, missing, not a regular file or over 100 MB, using error
 * code 8060. The result arrives as onTraceStopped with the returned id or message, or as
 * onTraceError.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import java.io.File

object UploadManager {
    /**
     * Size cap in bytes (100 MB) checked by isFileTooLarge; the check is inclusive, so a file of
     * exactly this length may still be uploaded.
     */
    private var maxFileLength = 100 * 1024 * 1024

    /**
     * Returns immediately; the outcome reaches the caller only through callBack.
     */
    fun uploadFileWithType(
        targetFilePath: String,
        zipSavePath: String,
        callBack: TraceCallback
    ) {
        ThreadPool.getInstance().ioExecutor.execute(SingleFileZipTask(targetFilePath, zipSavePath, callBack))
    }

    fun uploadTypedFile(
        targetFilePath: String,
        zipSavePath: String,
        fileType: String,
        callBack: TraceCallback
    ) {
        ThreadPool.getInstance().ioExecutor.execute(
            SingleFileTypedZipTask(
                targetFilePath,
                zipSavePath,
                callBack,
                fileType
            )
        )
    }

    fun uploadFilesWithType(
        filesDirPath: ArrayList<String>,
        zipSavePath: String,
        fileType: String,
        callBack: TraceCallback
    ) {
        ThreadPool.getInstance().ioExecutor.execute(MultiFileTypedZipTask(filesDirPath, zipSavePath, callBack, fileType))
    }

    fun uploadFiles(
        filesDirPath: ArrayList<String>,
        zipSavePath: String,
        callBack: TraceCallback
    ) {
        ThreadPool.getInstance().ioExecutor.execute(MultiFileZipTask(filesDirPath, zipSavePath, callBack))
    }

    /**
     * onTraceStarted is called only after zipping succeeds. Any exception from zipping or from
     * starting the upload becomes an error with code "-1" and the exception's message.
     */
    private class SingleFileZipTask constructor(
        private val targetFilePath: String,
        private val zipSavePath: String,
        private val callBack: TraceCallback
    ) :
        Runnable {

        override fun run() {
            try {
                ZipUtils2.zipFile(targetFilePath, zipSavePath)
                // This runs before the size check, so a too-large archive produces onTraceStarted
                // followed by onTraceError with code 8060.
                callBack.onTraceStarted(zipSavePath)
                uploadFile(zipSavePath, callBack)
            } catch (e: Exception) {
                callBack.onTraceError(ApiError("-1", e.message))
                TaurusLogger3.logError(
                    "UploadManager",
                    "uploadFile single file->zip log fail :" + e.message
                )
            }
        }
    }

    /**
     * Same flow as SingleFileZipTask, except that the archive goes through uploadZipFile with the
     * caller's fileType.
     */
    private class SingleFileTypedZipTask constructor(
        private val targetFilePath: String,
        private val zipSavePath: String,
        private val callBack: TraceCallback,
        private val fileType: String
    ) :
        Runnable {

        override fun run() {
            try {
                ZipUtils2.zipFile(targetFilePath, zipSavePath)
                callBack.onTraceStarted(zipSavePath)
                uploadZipFile(zipSavePath, fileType, callBack)
            } catch (e: Exception) {
                callBack.onTraceError(ApiError("-1", e.message))
                TaurusLogger3.logError(
                    "UploadManager",
                    "uploadFile single file->zip log fail :" + e.message
                )
            }
        }
    }

    private class MultiFileZipTask constructor(
        private val filesDirPath: ArrayList<String>,
        private val zipSavePath: String,
        private val callBack: TraceCallback
    ) :
        Runnable {

        override fun run() {
            // An empty list does nothing at all, so callBack receives no call for it.
            if (filesDirPath.isNotEmpty()) {
                try {
                    ZipUtils2.zipFiles(filesDirPath, zipSavePath)
                    callBack.onTraceStarted(zipSavePath)
                    uploadFile(zipSavePath, callBack)
                } catch (e: Exception) {
                    callBack.onTraceError(ApiError("-1", e.message))
                    TaurusLogger3.logError(
                        "UploadManager",
                        "uploadFiles2 -> zip log fail :" + e.message
                    )
                }
            }
        }
    }

    /**
     * Typed variant of MultiFileZipTask, with the same handling of empty lists and errors.
     */
    private class MultiFileTypedZipTask constructor(
        private val filesDirPath: ArrayList<String>,
        private val zipSavePath: String,
        private val callBack: TraceCallback,
        private val fileType: String
    ) :
        Runnable {

        override fun run() {
            if (filesDirPath.isNotEmpty()) {
                try {
                    ZipUtils2.zipFiles(filesDirPath, zipSavePath)
                    callBack.onTraceStarted(zipSavePath)
                    uploadZipFile(zipSavePath, fileType, callBack)
                } catch (e: Exception) {
                    callBack.onTraceError(ApiError("-1", e.message))
                    TaurusLogger3.logError(
                        "UploadManager",
                        "uploadFiles2 -> zip log fail :" + e.message
                    )
                }
            }
        }
    }

    fun uploadZipFile(
        zipSavePath: String,
        fileType: String,
        callBack: TraceCallback
    ) {
        if (isFileTooLarge(zipSavePath)) {
            TaurusLogger3.logError("UploadManager", "file length limit: $maxFileLength")
            callBack.onTraceError(ApiError(8060.toString(), "file length limit $maxFileLength"))
        } else {
            val fileService = TaurusSdk.getService(FileService::class.java)
            // The params bundle the archive path, the caller's type and a MIME type taken from the
            // extension, e.g. "logs.zip" gives "normal/zip".
            val params = StringTriple2.create(zipSavePath, fileType, getMimeType(zipSavePath))
            // If TaurusSdk returns no FileService, nothing is uploaded and callBack receives no
            // further call.
            fileService?.uploadFileWithParams(
                params,
                LogUploadCallback(callBack)
            )
        }
    }

    fun uploadFile(zipSavePath: String, callBack: TraceCallback) {
        if (isFileTooLarge(zipSavePath)) {
            TaurusLogger3.logError("UploadManager", "file length limit: " + maxFileLength)
            callBack.onTraceError(ApiError(8060.toString(), "file length limit $maxFileLength"))
        } else {
            // ChunkUploader reports back through HttpUploadCallback, which turns the returned
            // media id into onTraceStopped.
            ChunkUploader.Builder()
                .setFilePath(zipSavePath)
                .setListener(HttpUploadCallback(callBack))
                .build()
                .startUpload()
        }
    }

    /**
     * Takes the text after the last dot, lower-cased, and maps known extensions to a
     * category/extension string, with anything else mapped to "file/unknown". With no dot,
     * lastIndexOf returns -1, so the whole path becomes the extension, e.g. "README" becomes
     * "readme" and falls to unknown.
     */
    private fun getMimeType(targetFilePath: String): String {
        val unknown = "file/unknown"
        if (TextUtils.isEmpty(targetFilePath)) {
            return unknown
        }

        var mediaType: String
        val type = targetFilePath.substring(
            targetFilePath.lastIndexOf(".") + 1
        ).toLowerCase()

        // A path ending in a dot, such as "trace.", leaves an empty extension.
        if (TextUtils.isEmpty(type)) {
            return unknown
        }

        when (type) {
            "jpg", "jpeg" -> mediaType = "image/jpg"
            "png" -> mediaType = "image/png"
            "gif" -> mediaType = "image/gif"
            "bmp" -> mediaType = "image/bmp"
            "webp" -> mediaType = "image/webp"
            "avi" -> mediaType = "video/avi"
            "mp4" -> mediaType = "video/mp4"
            "mkv" -> mediaType = "video/mkv"
            "mpg" -> mediaType = "video/mpg"
            "vob" -> mediaType = "video/vob"
            "rm" -> mediaType = "video/rm"
            "rmvb" -> mediaType = "video/rmvb"
            "wmv" -> mediaType = "video/wmv"
            "wav" -> mediaType = "audio/wav"
            "amr" -> mediaType = "audio/amr"
            "mp3" -> mediaType = "audio/mp3"
            "ogg" -> mediaType = "audio/ogg"
            "opus" -> mediaType = "audio/opus"
            "psd" -> mediaType = "normal/psd"
            "pdf" -> mediaType = "normal/pdf"
            "txt" -> mediaType = "normal/txt"
            "rar" -> mediaType = "normal/rar"
            "zip" -> mediaType = "normal/zip"
            "ai" -> mediaType = "normal/ai"
            "doc" -> mediaType = "office/doc"
            "docx" -> mediaType = "office/docx"
            "xls" -> mediaType = "office/xls"
            "xlsx" -> mediaType = "office/xlsx"
            "ppt" -> mediaType = "office/ppt"
            "pptx" -> mediaType = "office/pptx"
            else -> mediaType = unknown
        }
        return mediaType
    }

    /**
     * 文件太大不允许上传
     *
     * @param zipSavePath 文件路径
     * @return 路径为空、文件不存在或文件大于100M时候，返回true， 否则， 返回false
     */
    private fun isFileTooLarge(zipSavePath: String): Boolean {
        if (TextUtils.isEmpty(zipSavePath)) {
            return true
        }
        val file = File(zipSavePath)
        // Requiring isFile means a directory also counts as too large, even when it exists.
        return !(file.exists() && file.isFile && file.length() <= maxFileLength)
    }

    /**
     * Adapts FileService results to TraceCallback. onResult is always treated as a failure, and
     * onMessage with a non-null message counts as success carrying that message. Both move to the
     * IO executor before calling back, and the remaining callbacks are ignored.
     */
    private class LogUploadCallback constructor(private val callBack: TraceCallback) :
        AbstractCallback() {
        override fun onResult(status: String?, message: String?) {
            ThreadPool.getInstance().ioExecutor.execute {
                TaurusLogger3.logError("UploadManager", "uploadFile zip log fail:$message")
                callBack.onTraceError(ApiError("-1", "uploadFile zip log fail:$message"))
            }
        }

        override fun onMessage(message: String?) {
            ThreadPool.getInstance().ioExecutor.execute {
                TaurusLogger3.logError("UploadManager", "uploadFile zip log success: $message")
                if (message != null) {
                    callBack.onTraceStopped(message)
                } else {
                    TaurusLogger3.logError("UploadManager", "uploadFile zip log fail")
                    callBack.onTraceError(ApiError("-1", "uploadFile zip log fail"))
                }
            }
        }

        override fun onProgress(uploaded: Long, total: Long) {

        }

        override fun reset() {

        }

        override fun onError(uploadKey: String) {

        }

        override fun onComplete() {

        }
    }

    /**
     * Turns ChunkUploader results into TraceCallback calls and passes errors through unchanged.
     */
    class HttpUploadCallback constructor(private val callBack: TraceCallback) :
        ChunkUploader.ChunkUploadListener {

        override fun onSuccess2(mediaId: String?) {
            TaurusLogger3.logInfo("UploadManager", "uploadZipFileByHttp onSuccess:mediaId= $mediaId")
            // A null or empty media id is reported as an error, so onTraceStopped only ever
            // receives a non-empty id.
            if (mediaId.isNullOrEmpty()) {
                callBack.onTraceError(ApiError("-1", "mediaId is null"))
            } else {
                callBack.onTraceStopped(mediaId)
            }
        }

        override fun onError(error: ApiError) {
            TaurusLogger3.logInfo("UploadManager", "onError: " + error?.errorMsg)
            callBack.onTraceError(error)
        }
    }
}
