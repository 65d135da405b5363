package taurus

/**
 * Settings of message encryption.
 */
object MessageEncryptUtil {

    /**
     * The size above which a sent file is not encrypted: the "max_unencrypted_file_size" setting,
     * as DiskUtils reads it (at most 200 MiB).
     */
    @JvmStatic
    fun getMaxUnencryptedFileSize(): Long {
        return DiskUtils.getMaxEncryptSize()
    }
}
