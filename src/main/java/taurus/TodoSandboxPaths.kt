package taurus

import android.os.Build

import java.io.File

internal object TodoSandboxPaths {

    val sandboxPath: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) sandboxDir else fakeSandboxDir

    private val sandboxDir: String
    private val fakeSandboxDir: String
    private val downloadCacheDir: String
    private val uploadCacheDir: String

    /**
     * Runs once, on the object's first access. mkdirs results are not checked, so a directory that
     * cannot be created fails silently here.
     */
    init {
        sandboxDir = TaurusManager.getApplication().filesDir.absolutePath +
                File.separator + "TaurusTodo" +
                File.separator + "sandbox"
        fakeSandboxDir = TaurusManager.getApplication().filesDir.absolutePath +
                File.separator + "TaurusTodo" +
                File.separator + "fake_sandbox"

        downloadCacheDir = TaurusManager.getApplication().cacheDir!!.absolutePath +
                File.separator + "TaurusTodo" +
                File.separator + "download_cache"
        uploadCacheDir = TaurusManager.getApplication().cacheDir.absolutePath +
                File.separator + "TaurusTodo" +
                File.separator + "upload_cache"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val todoDir = File(sandboxDir)
            if (!todoDir.exists()) {
                todoDir.mkdirs()
            }
        }
        val rootTodoDir = File(fakeSandboxDir)
        if (!rootTodoDir.exists()) {
            rootTodoDir.mkdirs()
        }

        val downloadCacheFile = File(downloadCacheDir)
        if (!downloadCacheFile.exists()) {
            downloadCacheFile.mkdirs()
        }
        val uploadCacheFile = File(uploadCacheDir)
        if (!uploadCacheFile.exists()) {
            uploadCacheFile.mkdirs()
        }
    }
}
