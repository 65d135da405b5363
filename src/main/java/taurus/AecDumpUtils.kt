package taurus

import java.io.File

/** Where the audio engine writes its echo-cancellation dump. */
object AecDumpUtils {
    /**
     * The dump file at [path], its folder made when missing; without a path, a file named by the
     * current time in the temp folder.
     */
    fun create(path: String?): File {
        val file = if (path.isNullOrEmpty()) {
            File(System.getProperty("java.io.tmpdir"), "aec_dump_${System.currentTimeMillis()}.dump")
        } else {
            File(path)
        }
        file.parentFile?.mkdirs()
        return file
    }
}
