/*
 * Builds the fixed disk directory paths under the app's files and cache directories, and creates
 * each missing directory when the object is first used. The sandbox directory is created only on
 * Android M and above, while its path string exists on every version. listener is registered with
 * WebAppStatusListener by JsServiceImpl. When the web app closes, it empties the directory of
 * every item id that DiskService2 reports.
 */
package taurus

import android.os.Build
import com.alibaba.dinggov.util.ThreadPool
import java.io.File

internal object DiskPaths {
    private val sandboxDir: String
    val fakeSandboxDir: String
    private val downloadCacheDir: String
    val uploadCacheDir: String
    val remoteFileDownloadCacheDir: String
    val remoteFileUploadCacheDir: String
    val bizFileDownloadCacheDir: String

    init {
        sandboxDir = "${TaurusManager.getApplication().filesDir.absolutePath}${File.separator}TaurusDisk${File.separator}sandbox"
        fakeSandboxDir = "${TaurusManager.getApplication().filesDir.absolutePath}${File.separator}TaurusDisk${File.separator}fake_sandbox"
        downloadCacheDir =
            "${TaurusManager.getApplication().cacheDir.absolutePath}${File.separator}TaurusDisk${File.separator}download_cache"
        uploadCacheDir =
            "${TaurusManager.getApplication().cacheDir.absolutePath}${File.separator}TaurusDisk${File.separator}upload_cache"
        remoteFileDownloadCacheDir =
            "${TaurusManager.getApplication().cacheDir.absolutePath}${File.separator}TaurusDisk${File.separator}remote_file_download_cache"
        remoteFileUploadCacheDir =
            "${TaurusManager.getApplication().cacheDir.absolutePath}${File.separator}TaurusDisk${File.separator}remote_file_upload_cache"
        bizFileDownloadCacheDir =
            "${TaurusManager.getApplication().cacheDir.absolutePath}${File.separator}TaurusDisk${File.separator}biz_file_download_cache"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val sandbox = File(sandboxDir)
            if (!sandbox.exists()) {
                sandbox.mkdirs()
            }
        }

        val fakeSandbox = File(fakeSandboxDir)
        if (!fakeSandbox.exists()) {
            fakeSandbox.mkdirs()
        }

        val downloadCache = File(downloadCacheDir)
        if (!downloadCache.exists()) {
            downloadCache.mkdirs()
        }

        val uploadCache = File(uploadCacheDir)
        if (!uploadCache.exists()) {
            uploadCache.mkdirs()
        }

        val remoteFileDownloadCache = File(remoteFileDownloadCacheDir)
        if (!remoteFileDownloadCache.exists()) {
            remoteFileDownloadCache.mkdirs()
        }

        val remoteFileUploadCache = File(remoteFileUploadCacheDir)
        if (!remoteFileUploadCache.exists()) {
            remoteFileUploadCache.mkdirs()
        }

        val bizFileDownloadCache = File(bizFileDownloadCacheDir)
        if (!bizFileDownloadCache.exists()) {
            bizFileDownloadCache.mkdirs()
        }
    }

    val listener = object : WebAppStatusListener.StatusCallback {
        override fun onWebAppClose() {
            // 清理各目录下的文件
            ThreadPool.getInstance().ioExecutor.execute {
                // Runs on the IO executor, so the deletions stay off the main thread that delivers
                // onWebAppClose.
                val diskService2: DiskService2? = TaurusSdk.getService(DiskService2::class.java)
                val itemIds: List<String>? = diskService2?.getItemIds()
                // A missing DiskService2 or a null id list clears nothing; each id is used
                // directly as a directory path.
                if (itemIds != null) {
                    for (id in itemIds) {
                        clearDirectory(id)
                    }
                }
            }
        }
    }

    /**
     * 删除指定目录下的文件，不删除指定目录
     * @param path 指定目录
     * @return true 删除过子目录 false 未删除子目录或目录不存在
     */
    private fun clearDirectory(path: String): Boolean {
        // The flag turns true only when a subdirectory was removed, and deleting plain files alone
        // still returns false. Example: a directory holding a.txt and sub/b.txt loses a.txt, then
        // b.txt through recursion, then sub, and returns true.
        var isDelete = false
        val dir = File(path)
        // A missing path and a plain file both return false without touching anything.
        if (!dir.exists()) {
            return false
        }
        if (!dir.isDirectory) {
            return false
        }
        val tempList: Array<String?> = dir.list()
        var temp: File
        for (i in tempList.indices) {
            temp = if (path.endsWith(File.separator)) {
                File(path + tempList[i])
            } else {
                File(path + File.separator + tempList[i])
            }
            if (temp.isFile) {
                temp.delete()
            }
            if (temp.isDirectory) {
                // Children go first because File.delete removes only an empty directory.
                clearDirectory(path + File.separator + tempList[i]) //先删除文件夹里面的文件
                temp.delete() //再删除空文件夹
                isDelete = true
            }
        }
        return isDelete
    }
}
