/*
 * Computes the largest file size allowed for one IM upload. It starts from a local setting,
 * defaulting to 1 GiB, and caps it at the disk service's cache size when that service is present.
 * A tenant config value, if readable, then replaces the result. A final clamp keeps it within the
 * disk size and falls back to 1 GiB when it is not positive.
 */
package taurus

import com.alibaba.taurus.config.ConfigService

object UploadLimits {

    /**
     * 获取单次上传的最大文件限制.
     */
    @JvmStatic
    fun getImMaxUploadSize(): Long {
        val diskService = TaurusSdk.getService(DiskService2::class.java)
        // Without a disk service the disk cap is 1 GiB.
        val maxDiskSize = if (diskService != null) diskService.getCacheSize() else 1024L * 1024 * 1024
        var sizeLimit = SettingUtil.getLong(AppResources9.StringIds.max_send_file_size_im, 1024L * 1024 * 1024)
        if (sizeLimit > maxDiskSize) {
            sizeLimit = maxDiskSize
        } else if (sizeLimit <= 0) {
            // A zero or negative setting becomes 1 GiB.
            sizeLimit = 1024L * 1024 * 1024
        }
        val configService = TaurusSdk.getService(ConfigService::class.java)
        if (configService != null) {
            try {
                // The clamped value is only the config default; a non-numeric config value throws,
                // is logged, and leaves the clamped value in place.
                val maxSize = configService.getConfig("tenant_config", "max_send_file_size_im", sizeLimit.toString())
                sizeLimit = maxSize.toLong()
            } catch (e: Exception) {
                ImLog.logInfo("UploadUtils", "getImMaxUploadSize:", e)
            }
        }
        var max = 1024L * 1024 * 1024
        // For example, a 500 MiB disk cap and a 2 GiB config value give 500 MiB, and a config
        // value of 0 gives 1 GiB.
        if (sizeLimit > maxDiskSize) {
            max = maxDiskSize
        } else if (sizeLimit > 0) {
            max = sizeLimit
        }
        return max
    }
}
