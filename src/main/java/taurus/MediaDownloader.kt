/*
 * Downloads media files through the registered FileService and reports progress as an RxJava
 * stream of DownloadState items. download(mediaId, path, bizType) prepares the target file. On
 * subscription it starts the service download and maps each listener callback to a state or an
 * error. The download key arrives in onCreate and is stored on the instance for the later
 * callbacks, which is why the shared instance starts a new downloader per url. isFileReady and
 * download(url) add a cache for chat media, keyed by a hash of the url.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.disk.core.exp.DiskException
import com.laiwang.protocol.media.MediaIdEncodingException
import com.laiwang.protocol.media.MediaIdManager
import java.io.File
import java.io.IOException
import io.reactivex.Observable

internal class MediaDownloader {
    /**
     * Set by onCreate; a callback that reads it before onCreate fires throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var downloadKey: String

    @Throws(MediaIdEncodingException::class, IOException::class)
    fun download(mediaId: String, path: String, bizType: String = "DINGDISK"): Observable<DownloadState> {
        // Conversion and file creation happen at call time, before any subscriber exists, so their
        // exceptions come from this call rather than through the stream.
        val url = MediaIdManager.transferToHttpUrl(mediaId)

        val file = File(path)
        file.parentFile?.let {
            if (!it.exists()) {
                file.parentFile.mkdirs()
            }
        }

        // The target starts as an empty file, which isFileReady treats as not ready because its
        // length is 0.
        if (!file.exists()) {
            file.createNewFile()
        }

        // An empty bizType falls back to the default business type.
        val biz = if (TextUtils.isEmpty(bizType)) {
            "DINGDISK"
        } else {
            bizType
        }

        return Observable.create<DownloadState> { emitter ->
            val downloadService: FileService? = TaurusSdk.getService(FileService::class.java)
            // With no FileService registered, the stream emits nothing and never terminates.
            if (downloadService != null) {
                downloadService.downloadFile(
                    DownloadRequest.create(
                        url,
                        path,
                        biz
                    ),
                    object : DownloadListener() {
                        override fun onCreate(downloadKey: String) {
                            this@MediaDownloader.downloadKey = downloadKey
                            if (!emitter.isDisposed) {
                                emitter.onNext(DownloadState.Factory.ofCreated(downloadKey))
                            } else {
                                TaurusLogger.info("TaurusDisk", TAG, "download task is canceled, so we won't callback OnCreate")
                            }
                        }

                        // The started state always carries 0 for current and total; real numbers
                        // come from onProgress.
                        override fun onStart() {
                            if (!emitter.isDisposed) {
                                emitter.onNext(DownloadState.Factory.ofStarted(downloadKey, 0L, 0L))
                            } else {
                                TaurusLogger.info("TaurusDisk", TAG, "download task is canceled, so we won't callback OnStart")
                            }
                        }

                        override fun onProgress(current: Long, total: Long) {
                            if (!emitter.isDisposed) {
                                emitter.onNext(DownloadState.Factory.ofProgress(downloadKey, current, total))
                            } else {
                                TaurusLogger.info("TaurusDisk", TAG, "download task is canceled, so we won't callback OnProgress")
                            }
                        }

                        // Success is signalled by a state-3 item, and the stream never calls
                        // onComplete, so subscribers must stop on that state.
                        override fun onSuccess(path: String) {
                            if (!emitter.isDisposed) {
                                if (TextUtils.isEmpty(path)) {
                                    emitter.onError(DiskException("1004", "AimServiceManager return empty mediaId"))
                                } else {
                                    emitter.onNext(DownloadState.Factory.ofSuccess(downloadKey, path))
                                }
                            } else {
                                TaurusLogger.info("TaurusDisk", TAG, "download task is canceled, so we won't callback OnSuccess")
                            }
                        }

                        // Both failure shapes use code 1004; an empty msg becomes "download
                        // failed" after the service code.
                        override fun onError(code: String, msg: String) {
                            if (!emitter.isDisposed) {
                                if (TextUtils.isEmpty(msg)) {
                                    emitter.onError(DiskException("1004", "code=$code, download failed"))
                                } else {
                                    emitter.onError(DiskException("1004", "code=$code, $msg"))
                                }
                            } else {
                                TaurusLogger.info("TaurusDisk", TAG, "download task is canceled, so we won't callback OnFailure")
                            }
                        }

                        // Cancellation reaches subscribers as error 1005. Disposing the stream
                        // only silences these callbacks and does not stop the service download.
                        override fun onCancel() {
                            if (!emitter.isDisposed) {
                                emitter.onError(DiskException("1005", "download task is canceled."))
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * The state codes are 1 created, 2 started, 4 progress and 3 success; the private constructor
     * limits creation to these factories.
     */
    class DownloadState private constructor(
        val state: Int,
        val downloadKey: String,
        val current: Long = 0L,
        val total: Long = 0L,
        val path: String = ""
    ) {
        companion object Factory {
            fun ofCreated(downloadKey: String) = DownloadState(
                1,
                downloadKey
            )

            fun ofSuccess(downloadKey: String, path: String) = DownloadState(
                3,
                downloadKey,
                0,
                0,
                path
            )

            fun ofStarted(downloadKey: String, current: Long, total: Long) = DownloadState(
                2,
                downloadKey,
                current,
                total
            )

            fun ofProgress(downloadKey: String, current: Long, total: Long) = DownloadState(
                4,
                downloadKey,
                current,
                total
            )
        }
    }

    /** Whether the media of url is on this device: a local file, or a finished download of it. */
    fun isFileReady(url: String?): Boolean {
        if (url == null || TextUtils.isEmpty(url)) {
            return false
        }
        // A url that names an existing local file counts as ready without any cache lookup.
        if (File(url).isFile) {
            return true
        }
        // With no application there is no cache path, and the answer is false.
        val target = cachePath(url) ?: return false
        return File(target).length() > 0
    }

    /**
     * Downloads the media of url (a media id or a web address) to its cache file, unless it is
     * there already. Each download runs on its own downloader, as download(mediaId, path) keeps
     * the state of one download.
     */
    fun download(url: String?) {
        if (url == null || TextUtils.isEmpty(url) || isFileReady(url)) {
            return
        }
        val target = cachePath(url) ?: return
        try {
            // The subscription is not kept, so this download cannot be disposed from here; stream
            // errors are only logged.
            MediaDownloader().download(url, target).subscribe({ }, { e ->
                TaurusLogger.info("TaurusDisk", TAG, "media download failed: " + e.message)
            })
        } catch (e: Exception) {
            // Catches the encoding and IO exceptions that download(mediaId, path) throws
            // synchronously.
            TaurusLogger.info("TaurusDisk", TAG, "media download failed: " + e.message)
        }
    }

    /** The cache file of url's media: chat_media/<md5 of url> in the app's cache directory. */
    private fun cachePath(url: String): String? {
        // Returns null when the application is unavailable, which makes both callers skip the
        // media.
        val dir = AppContext2.getInstance().getApplication()?.cacheDir ?: return null
        return File(File(dir, "chat_media"), HashUtils.md5(url)).absolutePath
    }

    companion object {
        private const val TAG = "RxDownload"

        private val instance = MediaDownloader()

        /** The downloader the chat rows use for their media files. */
        @JvmStatic
        fun getInstance(): MediaDownloader = instance
    }
}
