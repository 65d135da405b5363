/*
 * Brings a file already on the server into a disk space as an encrypted upload, and tracks
 * in-flight tasks by hashKey. upload chains the steps: prepare a cache path, download the source
 * media, check its size, encrypt it, upload the encrypted copy, then create the dentry. Progress
 * is written into the UploadTask along the way. The result is delivered on the main thread, where
 * the task leaves the map and is notified of success or error.
 */
package taurus

import com.alibaba.taurus.disk.core.encrypt.RxEncryption
import com.alibaba.taurus.disk.core.exp.TaurusNetException
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import io.reactivex.Observable

// 云端文件上传
object RemoteUploadManager {
    /**
     * In-flight tasks keyed by hashKey. An entry is added when the chain is subscribed and removed
     * in either terminal callback.
     */
    private val tasks = ConcurrentHashMap<String, UploadTask>()
    /**
     * Starts at 0 and grows by one for each UploadTask created.
     */
    private var counter = 0

    fun upload(task: UploadTask) {
        task.subscription = Observable.create<String> { emitter ->
            try {
                tasks[task.hashKey] = task

                // create dest file
                val destFilePath = DiskPaths.remoteFileDownloadCacheDir + File.separator + task.hashKey
                val destDir = File(destFilePath)
                if (!destDir.exists()) {
                    destDir.mkdirs()
                }

                // A leftover file from an earlier run is deleted so the download starts fresh.
                val destFile = resolveInDir(destFilePath, task.fileName)
                if (destFile.exists()) {
                    TaurusLogger.info("TaurusDisk", "RemoteUploadManager", "UploadTask $UploadTask, destFile is exists, so delete it first.")
                    destFile.delete()
                }
                emitter.onNext(destFile.absolutePath)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
                .flatMap { destPath -> MediaDownloader().download(task.srcMediaId, destPath) }
                .filter { bullet ->
                    // 2: intermediate update, 3: finished
                    when (bullet.state) {
                        // State 2 records the download key as the encrypted media id and is
                        // dropped. Only state 3 passes on, carrying the downloaded path.
                        2 -> task.encryptedMediaId = bullet.downloadKey
                        3 -> return@filter true
                    }
                    false
                }

                .flatMap { bullet ->
                    Observable.create<String> { emitter ->
                        try {
                            val fileSize = File(bullet.path).length()
                            // A file above the maximum upload size stops the chain with error code
                            // 300019 and a localized message showing the limit.
                            if (fileSize <= DiskUtils.getMaxUploadSize()) {
                                val downloadPath: String = bullet.path
                                emitter.onNext(downloadPath)
                            } else {
                                val errorMessage = TaurusManager.getApplication().getString(
                                        R.string.disk_max_upload_tips,
                                        FormatUtils.formatSize(DiskUtils.getMaxUploadSize()))
                                emitter.onErrorSafely(TaurusNetException("300019", errorMessage))
                            }
                        } catch (e: Exception) {
                            emitter.onErrorSafely(e)
                        }
                    }
                }

                .flatMap { downloadPath -> RxEncryption().encryptAsync(downloadPath, resolveInDir(DiskPaths.remoteFileUploadCacheDir, task.fileName).path, true) }
                .filter { bullet ->
                    when (bullet.state) {
                        // Only SUCCESS passes, saving the meta that the dentry needs later; other
                        // states are dropped.
                        RxEncryption.State.SUCCESS -> {
                            task.encryptMeta = bullet.encryptMeta
                            return@filter true
                        }
                        else -> {}
                    }
                    false
                }

                .flatMap { bullet ->
                    val encryptedFile = File(bullet.path)
                    // The size recorded for the dentry is the size of the encrypted file, not the
                    // downloaded one.
                    task.fileSize = encryptedFile.length()
                    TaurusLogger.info("TaurusDisk", "RemoteUploadManager", "size of file is: ${task.fileSize}.")
                    FileUploader2(bullet.encryptMeta!!).upload(bullet.path)
                }
                .filter { bullet ->
                    // 2: intermediate update, 3: finished
                    when (bullet.type) {
                        // Type 2 keeps the encrypted path. Type 3 stores the server media id that
                        // createDentry uses as the dentry's media id.
                        2 -> task.encryptedPath = bullet.path
                        3 -> {
                            task.destFileName = bullet.resultMediaId
                            return@filter true
                        }
                    }
                    false

                }
                .flatMap { DentryCreator().createDentry(task.spaceId, task.dirId, task.fileName, task.destFileName, DiskUtils.toMetaJson(task.encryptMeta!!), task.fileSize) }
                .observeOn(SchedulerProvider.mainThread())
                .subscribe({ res ->
                    val uploadTask = tasks.remove(task.hashKey)
                    // remove returns null when the task has already left the map, so each entry is
                    // notified at most once.
                    uploadTask?.notifyUploaded(res.data)
                    TaurusLogger.info("TaurusDisk", "RemoteUploadManager", "RemoteUploadTask ${uploadTask?.hashKey} SUCCESS")
                }) { throwable ->
                    val uploadTask = tasks.remove(task.hashKey)
                    uploadTask?.notifyError(throwable)
                    TaurusLogger.errorWithThrowable("TaurusDisk", "RemoteUploadManager", "RemoteUploadTask ${uploadTask?.hashKey} ERROR", throwable)
                }
    }

    fun nextIndex() : Int {
        return counter++
    }

    private fun resolveInDir(dir: String, name: String): File {
        val base = File(dir).canonicalFile
        val target = File(base, name).canonicalFile
        // Comparing canonical paths rejects names that escape the directory: with dir /c and name
        // ../x, the target resolves to /x and fails the prefix check. The File returned still
        // keeps the non-canonical form.
        if (!target.path.startsWith(base.path + File.separator)) {
            throw IllegalArgumentException("Invalid file name: $name")
        }
        return File(dir, name)
    }
}
