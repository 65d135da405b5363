/*
 * Runs file uploads as RxJava pipelines and fans their events out to the registered UploadCallback
 * instances. The companion's upload wraps each request in an UploadTask2 whose listener adds the
 * caller's appId and tracks running identifiers. submit checks login and the source file, picks
 * the file to send (the source itself, a fresh encrypted copy, or a cached encrypted copy matched
 * by MD5), hands it to FileUploader2 and reports only the finishing event. Whichever of success,
 * error or cancel removes the task from tasks first decides how the upload ends.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.core.encrypt.RxEncryption
import com.alibaba.taurus.disk.core.exp.DiskException
import com.alibaba.taurus.disk.core.upload.model.EncryptFileMeta
import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class UploadTaskManager {

    companion object {
        /** Runs the uploads that pages start through upload(appId, identifier, path). */
        private val shared = UploadTaskManager()
        /**
         * A copy-on-write list lets upload events iterate the callbacks while other threads add
         * new ones.
         */
        private val callbacks = CopyOnWriteArrayList<UploadCallback>()
        /** Identifiers of the uploads started here and not yet finished, for cancelAll. */
        private val running: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

        /** Told of every upload started here; each callback is added once. */
        fun addCallback(callback: UploadCallback) {
            callbacks.addIfAbsent(callback)
        }

        /**
         * Uploads the file at path under identifier; the callbacks get the page's appId with each
         * event.
         */
        fun upload(appId: String, identifier: String, path: String) {
            // Added before submit so cancelAll sees the upload even before its pipeline starts;
            // success or failure remove it again.
            running.add(identifier)
            shared.submit(
                UploadTask2.UploadTaskBuilder(identifier, path)
                    .withListener(object : UploadListener {
                        override fun onStart(identifier: String) {
                            // The appId captured by upload fills the second parameter of each
                            // UploadCallback method.
                            callbacks.forEach { it.onStart(identifier, appId) }
                        }

                        override fun onProgress(identifier: String, current: Long, total: Long) {
                            callbacks.forEach { it.onProgress(identifier, appId, current, total) }
                        }

                        override fun onSuccess(identifier: String, mediaId: String, encryptExt: EncryptMeta, size: Long) {
                            running.remove(identifier)
                            callbacks.forEach { it.onSuccess(identifier, appId, mediaId, encryptExt, size) }
                        }

                        override fun onFailed(identifier: String, e: Throwable) {
                            running.remove(identifier)
                            callbacks.forEach { it.onError(identifier, appId, e) }
                        }
                    }).build()
            )
        }

        /**
         * Callbacks get no onSuccess or onError for a cancelled upload, because UploadTask2.cancel
         * drops its listener.
         */
        fun cancel(identifier: String) {
            running.remove(identifier)
            shared.cancel(identifier)
        }

        /** Cancels every upload started here that has not finished. */
        fun cancelAll() {
            // Loops over a snapshot, so the removals that cancel makes do not change the set being
            // iterated.
            for (identifier in ArrayList(running)) {
                cancel(identifier)
            }
        }
    }

    /**
     * In-flight tasks keyed by identifier; submitting the same identifier again replaces the
     * entry.
     */
    private val tasks = ConcurrentHashMap<String, UploadTask2>()

    fun submit(task: UploadTask2) {
        tasks[task.identifier] = task

        // Chooses the file source only after the login and file checks pass; the cached source is
        // used only when the task is cacheable and the remote config flag is on.
        val sourceProvider: (Boolean) -> Observable<kotlin.Pair<File, EncryptMeta>> = {
            if (it)
                buildCachedSource(task)
            else
                buildEncryptSource(task)
        }

        // Runs the checks at subscribe time and emits the task, or a DiskException with code 1001
        // if the user is logged out or the source file is missing.
        Observable.create<UploadTask2> { emitter: ObservableEmitter<UploadTask2> ->
            val sessionManager = SessionManager.getInstance()
            if (!sessionManager.isLoggedIn) {
                emitter.onError(DiskException("1001", "user is not login!"))
            } else if (!File(task.path).exists()) {
                emitter.onError(DiskException("1001", "src file is not exist!"))
            } else {
                emitter.onNext(task)
            }
        }
            .flatMap { task ->
                val enableFileTransportCacheV2 = TaurusSdk.getService(ConfigService::class.java)?.getBoolean("enable_file_transport_cache_v2", false) ?: false
                // For example, cacheable true with enable_file_transport_cache_v2 false still goes
                // through buildEncryptSource, so no earlier encrypted copy is reused.
                sourceProvider.invoke(task.cacheable && enableFileTransportCacheV2)
            }
            .flatMap {
                // Uploads the chosen file, either an encrypted copy or the unencrypted source,
                // together with the EncryptMeta describing it.
                FileUploader2(it.second).upload(it.first.absolutePath)
            }
            .filter {
                // Only the finishing event passes the filter; progress and media-id events are
                // handled here as side effects and then dropped.
                var finished = false
                when (it.type) {
                    // progress
                    4 -> {
                        task.onProgress(it.sent, it.total)
                    }
                    // media id assigned
                    1 -> {
                        // Stored so that UploadTask2.cancel can also cancel the server-side
                        // upload.
                        task.mediaId = it.mediaId
                    }
                    // upload done, local encrypted copies are no longer needed
                    3 -> {
                        // When encryption was off neither copy exists and delete simply returns
                        // false.
                        File(buildEncryptTempPath(task)).delete()
                        File(buildEncryptPath(task)).delete()
                        finished = true
                    }
                }
                finished
            }
            .observeOn(Schedulers.from(ThreadPool.getInstance().ioExecutor))
            .subscribe(object : SafeObserver<FileUploader2.UploadEvent>() {
                override fun onNext(o: FileUploader2.UploadEvent) {
                    handleEvent(o)
                }

                override fun onSubscribe(d: Disposable) {
                    task.setDisposable(d)
                }

                private fun handleEvent(t: FileUploader2.UploadEvent) {
                    // Removing the entry settles the outcome once; if cancel or an earlier error
                    // already removed it, nothing is reported.
                    val uploadTask = tasks.remove(task.identifier)
                    if (uploadTask == null)
                        return
                    // The event's total is reported to listeners as the uploaded size.
                    uploadTask.onSuccess(t.resultMediaId, t.encryptMeta ?: throw NullPointerException(), t.total)
                }

                override fun onError(e: Throwable) {
                    // Same rule as handleEvent: an error after cancel or success finds no entry
                    // and is not reported.
                    val uploadTask = tasks.remove(task.identifier) ?: return
                    uploadTask.onError(e)
                }
            })

    }

    private fun buildEncryptSource(task: UploadTask2): Observable<kotlin.Pair<File, EncryptMeta>> {
       // Without encryption the source file is sent as it is with a no-encrypt meta, and no local
       // copies are made.
       return if (!task.encrypt) {
            Observable.create<kotlin.Pair<File, EncryptMeta>> { emitter ->
                emitter.onNext(kotlin.Pair(File(task.path), EncryptMeta.buildNoEncryptMeta()))
            }
        } else {
            Observable.create<kotlin.Pair<File, EncryptMeta>> {
                // Leftovers from an earlier run with the same identifier are deleted, since copyTo
                // below throws if its target already exists.
                val encryptedTempFile: File = File(buildEncryptTempPath(task))
                if (encryptedTempFile.exists()) {
                    encryptedTempFile.delete()
                }
                val encryptedFile: File = File(buildEncryptPath(task))
                if (encryptedFile.exists()) {
                    encryptedFile.delete()
                }
                // Only logged; encryption is still attempted.
                if (!File(task.path).exists()) {
                    TaurusLogger.info("TaurusDisk", "TaurusUploadManager", task.path.toString() + " is not exists before encrypt.")
                }
                // Encrypts into the temp path first, so the .encrypt file appears only after
                // encryption has succeeded.
                val result: SignResponse<EncryptMeta> = RxEncryption().encryptSync(task.path, encryptedTempFile.absolutePath, task.encrypt)
                if (!File(encryptedTempFile.absolutePath).exists()) {
                    TaurusLogger.info("TaurusDisk", "TaurusUploadManager", encryptedTempFile.absolutePath.toString() + " is not exists after encrypt.")
                }
                if (result.isSuccess()) {
                    // The .encrypt path and result.data become the pair the uploader receives.
                    File(encryptedTempFile.path).copyTo(File(buildEncryptPath(task)))
                    File(encryptedTempFile.path).delete()
                    if (!File(buildEncryptPath(task)).exists()) {
                        TaurusLogger.info("TaurusDisk", "TaurusUploadManager", buildEncryptPath(task) + " is not exists after copy.")
                    }
                    val pair: kotlin.Pair<File, EncryptMeta> = kotlin.Pair<File, EncryptMeta>(File(buildEncryptPath(task)), result.data)
                    it.onNext(pair)
                } else {
                    // Failures become DiskException code 3001 with the error's message; the error
                    // must be an ApiError or the cast throws.
                    it.onError(DiskException("3001", (result.error as ApiError).errorMsg))
                }
            }
        }
    }

    /**
     * Reuses an existing .encrypt file when this user's repository links its MD5 to the current
     * source's MD5; otherwise encrypts again and records that link.
     */
    private fun buildCachedSource(task: UploadTask2): Observable<kotlin.Pair<File, EncryptMeta>> {
        return if (!task.encrypt) {
            Observable.create { emitter ->
                emitter.onNext(kotlin.Pair(File(task.path), EncryptMeta.buildNoEncryptMeta()))
            }
        } else {
            Observable.create {
                var encryptMeta: EncryptMeta = EncryptMeta.buildNoEncryptMeta()
                val encryptTempFile = File(buildEncryptTempPath(task))
                if (encryptTempFile.exists()) {
                    encryptTempFile.delete()
                }
                // Hashed once up front because both the cache check and the new metadata record
                // need it.
                val sourcePathMd5 = MD5Util.getFileMd5Fast(File(task.path))
                val encryptFile = File(buildEncryptPath(task))
                var hitCache: Boolean = false
                if (encryptFile.exists()) {
                    val encryptPathMd5 = MD5Util.getFileMd5Fast(encryptFile)
                    val meta = EncryptFileMetaRepository.findMeta(SessionManager.getInstance().userId, encryptPathMd5)
                    // For example, if the source changed since the last encryption its MD5 differs
                    // from sourceFileMd5, so the stale .encrypt file is deleted and re-created
                    // below.
                    if (meta != null && sourcePathMd5 == meta.sourceFileMd5) {
                        hitCache = true
                        // Empty acl or cwk, which is how null keys are saved below, yields a
                        // no-encrypt meta; otherwise both are Base64-decoded into an H5K meta.
                        encryptMeta = if (TextUtils.isEmpty(meta.acl) || TextUtils.isEmpty(meta.cwk))
                            EncryptMeta.buildNoEncryptMeta()
                        else
                            EncryptMeta.buildH5KMethod(
                                android.util.Base64.decode(meta.cwk, android.util.Base64.NO_WRAP),
                                android.util.Base64.decode(meta.acl, android.util.Base64.NO_WRAP)
                            )
                    } else {
                        encryptFile.delete()
                    }
                }

                if (hitCache) {
                    it.onNext(kotlin.Pair(encryptFile, encryptMeta))
                } else {
                    val result = RxEncryption().encryptSync(task.path, encryptTempFile.absolutePath, task.encrypt)
                    if (result.isSuccess) {
                        // Falls back to a no-encrypt meta when result.data is not an EncryptMeta.
                        encryptMeta = result.data as? EncryptMeta ?: EncryptMeta.buildNoEncryptMeta()
                        val meta = EncryptFileMeta()
                        // The record is keyed by the encrypted content's MD5, which is what the
                        // lookup above computes from the .encrypt file on a later upload.
                        meta.encryptFileMd5 = MD5Util.getFileMd5Fast(File(encryptTempFile.absolutePath))
                        meta.sourceFileMd5 = sourcePathMd5
                        meta.sourceFilePath = task.path
                        meta.encryptFilePath = encryptTempFile.absolutePath
                        // Null keys are stored as empty strings, which the lookup above treats as
                        // no encryption.
                        meta.acl = encryptMeta.params.acl ?: ""
                        meta.cwk = encryptMeta.params.cwk ?: ""
                        EncryptFileMetaRepository.saveMeta(SessionManager.getInstance().userId, meta)
                        File(encryptTempFile.path).copyTo(File(buildEncryptPath(task)))
                        File(encryptTempFile.path).delete()
                        it.onNext(kotlin.Pair(File(buildEncryptPath(task)), result.data))
                    } else {
                        it.onError(DiskException("3001", (result.error as ApiError).errorMsg))
                    }
                }
            }
        }
    }

    /**
     * Removing the entry first makes handleEvent and onError find nothing; UploadTask2.cancel then
     * disposes the pipeline and cancels any server-side task.
     */
    fun cancel(identify: String) {
        tasks.remove(identify)?.cancel()
    }


    /**
     * Both paths depend only on the identifier's MD5, so uploads sharing an identifier share the
     * same temp and encrypted files.
     */
    private fun buildEncryptTempPath(task: UploadTask2) = DiskPaths.uploadCacheDir + File.separator + MD5Util.md5String(task.identifier) + ".encrypt_temp"

    private fun buildEncryptPath(task: UploadTask2) = DiskPaths.uploadCacheDir + File.separator + MD5Util.md5String(task.identifier) + ".encrypt"
}
