/*
 * Builds the app's TaurusSpace storage paths under the application's files, external files and
 * cache directories when the object is first used, and creates three of the cache directories.
 * clearCache hands ClearCacheTask to ThreadPool.execute2, and the task empties externalDownloadDir
 * through the recursive deleteDirectoryContents.
 */
package taurus

import com.alibaba.dinggov.util.ThreadPool
import java.io.File

object SpaceCacheManager {
    private val sandboxDir = (TaurusManager.getApplication().filesDir.absolutePath
            + File.separator + "TaurusSpace"
            + File.separator + "fake_sandbox")
    /**
     * getExternalFilesDir can return null, and string concatenation then embeds that null as text.
     */
    val externalDownloadDir = (TaurusManager.getApplication().getExternalFilesDir(null)?.absolutePath
            + File.separator + "TaurusSpace"
            + File.separator + "download")
    val internalDownloadDir = (TaurusManager.getApplication().filesDir?.absolutePath
            + File.separator + "TaurusSpace"
            + File.separator + "download")
    /**
     * Unlike the other paths, this one is an empty string when external storage gives no
     * directory.
     */
    val externalFileDir: String = TaurusManager.getApplication().getExternalFilesDir("TaurusSpace" + File.separator + "file")?.path ?: ""
    val downloadCacheDir = (TaurusManager.getApplication().cacheDir.absolutePath
            + File.separator + "TaurusSpace"
            + File.separator + "download_cache")
    private val remoteFileDownloadCacheDir = (TaurusManager.getApplication().cacheDir.absolutePath
            + File.separator + "TaurusSpace" + File.separator + "remote_file_download_cache")
    private val remoteFileUploadCacheDir = (TaurusManager.getApplication().cacheDir.absolutePath
            + File.separator + "TaurusSpace" + File.separator + "remote_file_upload_cache")

    /**
     * mkdirs results are not checked, so a directory that cannot be created is left missing.
     */
    init {
        val appFileDir = File(
                downloadCacheDir
        )
        if (!appFileDir.exists()) {
            appFileDir.mkdirs()
        }
        val remoteDownloadCacheDir = File(remoteFileDownloadCacheDir)
        if (!remoteDownloadCacheDir.exists()) {
            remoteDownloadCacheDir.mkdirs()
        }
        val remoteUploadCacheDir = File(remoteFileUploadCacheDir)
        if (!remoteUploadCacheDir.exists()) {
            remoteUploadCacheDir.mkdirs()
        }

    }

    private object ClearCacheTask : Runnable {
        override fun run() {
            deleteDirectoryContents(externalDownloadDir)
        }
    }

    /**
     * An exception thrown while handing the task to the pool is logged and swallowed. Failures
     * inside the task itself are not caught here.
     */
    fun clearCache() {
        try {
            ThreadPool.execute2(ClearCacheTask)
        } catch (ex: Exception) {
            CDocumentsLogger.logVerbose(
                    "SpaceCacheManager", "delete cache exception", ex
            )
        }
    }

    /**
     * Removes everything under dirPath but keeps dirPath itself. It returns true only if at least
     * one top-level subdirectory was processed, so a folder holding only files returns false. A
     * missing path, a file path or an empty folder also returns false.
     */
    private fun deleteDirectoryContents(dirPath: String): Boolean {
        var isDirHasDeleted = false
        val dir = File(dirPath)
        if (!dir.exists()) {
            return false
        }
        if (!dir.isDirectory) {
            return false
        }
        val files = dir.list()
        if (files == null || files.size == 0) {
            return false
        }
        for (i in files.indices) {
            // Avoids doubling the separator when dirPath already ends with one.
            val file: File = if (dirPath.endsWith(File.separator)) {
                File("$dirPath${files[i]}")
            } else {
                File(dirPath + File.separator + files[i])
            }
            if (file.isFile) {
                file.delete()
            }
            if (file.isDirectory) {
                // The subdirectory is emptied first because File.delete only removes empty
                // directories.
                deleteDirectoryContents(dirPath + File.separator + files[i])
                file.delete()
                isDirHasDeleted = true
            }
        }
        return isDirHasDeleted
    }
}
