/*
 * Deletes every regular file under a path, descending into subdirectories. No directory at any
 * depth is removed, so the folder tree remains, and a path naming a single file deletes just that
 * file.
 */
package taurus

import android.text.TextUtils
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * 文件删除工具
 * 递归删除目录下的文件，目录本身保留
 */
class FileDeleter {

    companion object {
        @JvmStatic
        fun deleteRecursively(fullPath: String?) {
            if (!TextUtils.isEmpty(fullPath)) {
                val file = File(fullPath)
                if (file.exists()) {
                    deleteRecursively(file)
                }
            }
        }

        @JvmStatic
        fun deleteRecursively(f: File?) {
            if (f == null) {
                return
            }
            if (f.isDirectory) {
                // listFiles() returns null when the directory cannot be listed, and ?. then skips
                // it.
                f.listFiles()?.forEach { child ->
                    deleteRecursively(child)
                }
            } else if (f.exists()) {
                f.delete()
            }
        }
    }
}
