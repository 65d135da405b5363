/*
 * Writes files or directory trees into a zip archive. Both public methods first create the archive
 * path, then pass each source to addEntry as its parent directory plus its own name. As a result,
 * the archive root holds the source names and directories keep their relative layout. The stream
 * is finished and closed in finally, so the archive is closed even when an entry fails.
 */
package taurus

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * ZIP压缩工具类
 */
object ZipUtils2 {

    /**
     * 文件压缩成zip文件
     * @param filePath        文件
     * @param zipPath         生成的zip路径
     */
    @Throws(Exception::class)
    fun zipFile(filePath: String?, zipPath: String?) {
        // Creates missing parent directories first. The boolean result is ignored, so any failure
        // surfaces when FileOutputStream opens the path.
        ensureFileExists(zipPath)
        val zip = ZipOutputStream(FileOutputStream(zipPath))
        try {
            val file = File(filePath)
            // For example, /data/logs/a.txt gives the base /data/logs/ and the entry a.txt. A
            // source that does not exist is neither a file nor listable, so addEntry stores it as
            // an empty directory entry a.txt/.
            val fileBasePath = file.parent + File.separator
            val entryName = file.name
            addEntry(fileBasePath, entryName, zip)
        } finally {
            zip.finish()
            zip.close()
        }
    }

    /**
     * 确保文件以及其父目录存在，如果不存在则创建
     *
     * @param filePath 文件路径
     */
    @Throws(IOException::class)
    private fun ensureFileExists(filePath: String?): Boolean {
        // Returns false if mkdirs or createNewFile fails. An existing file is left as it is and is
        // later truncated by FileOutputStream.
        var result = true
        val file = File(filePath)
        if (!file.exists()) {
            val parentFile = file.parentFile
            if (!parentFile.exists()) {
                result = result && parentFile.mkdirs()
            }
            result = result && file.createNewFile()
        }
        return result
    }

    /**
     * 批量文件压缩成zip文件
     * @param srcFilesString  文件列表
     * @param zipFilePath     生成的zip路径
     */
    @Throws(Exception::class)
    fun zipFiles(srcFilesString: List<String>, zipFilePath: String?) {
        // An empty list returns before the archive file is created.
        if (srcFilesString.isEmpty()) return
        ensureFileExists(zipFilePath)
        //生成ZIP文件
        val zip = ZipOutputStream(FileOutputStream(zipFilePath))
        try {
            for (path in srcFilesString) {
                TaurusLogger3.logDebug("ZIP", "begin zip path $path")
                val file = File(path)
                // Missing paths are logged and skipped here, unlike in zipFile.
                if (file.exists()) {
                    val fileBasePath = file.parent + File.separator
                    val fileName = file.name
                    addEntry(fileBasePath, fileName, zip)
                } else {
                    TaurusLogger3.logError("ZIP", "zip path $path not exist, ignore")
                }
            }
        } finally {
            zip.finish()
            zip.close()
        }
    }

    /**
     * 将文件或目录写入zip，目录递归写入，空目录写入目录条目
     * @param basePath   父目录路径（以分隔符结尾）
     * @param entryName  条目名称
     * @param zip        zip输出流
     */
    @Throws(Exception::class)
    private fun addEntry(basePath: String, entryName: String, zip: ZipOutputStream?) {
        if (zip == null) return
        // basePath stays fixed while entryName grows during recursion, for example dir, then
        // dir/sub, then dir/sub/f.txt, so every entry name is relative to the original parent.
        val file = File(basePath + entryName)
        if (file.isFile) {
            val entry = ZipEntry(entryName)
            var input: FileInputStream? = null
            try {
                input = FileInputStream(file)
                zip.putNextEntry(entry)
                var len = 0
                val buffer = ByteArray(4096)
                while (input.read(buffer).also { len = it } != -1) {
                    zip.write(buffer, 0, len)
                }
            } catch (e: Throwable) {
                // On a read or write failure, the input is closed and the error rethrown; the
                // caller's finally block then closes the zip.
                input?.close()
                throw e
            }
            input!!.close()
            zip.closeEntry()
        } else {
            // list() returns null for a missing or unreadable path. That case and an empty
            // directory both produce a single entry ending in the separator.
            val children = file.list()
            if (children != null && children.isNotEmpty()) {
                for (child in children) {
                    addEntry(basePath, entryName + File.separator + child, zip)
                }
            } else {
                zip.putNextEntry(ZipEntry(entryName + File.separator))
                zip.closeEntry()
            }
        }
    }
}
