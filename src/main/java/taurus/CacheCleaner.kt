package taurus

import java.io.File

/**
 * Empties the app's cache folders (internal and external), as the settings' fix-all does after
 * logging out. The folders themselves stay.
 */
object CacheCleaner {

    fun clean() {
        val context = TaurusManager.getApplication() ?: return
        context.cacheDir?.let { deleteChildren(it) }
        context.externalCacheDir?.let { deleteChildren(it) }
    }

    private fun deleteChildren(dir: File) {
        dir.listFiles()?.forEach { child ->
            if (child.isDirectory) {
                deleteChildren(child)
            }
            child.delete()
        }
    }
}
