package taurus

import com.alibaba.taurus.disk.interfaze.model.DiskFile

/**
 * The last DiskFile lookup of each space file, keyed by its space and dentry id. Callers store
 * whatever the lookup gave, a failed or null response included.
 */
object FileInfoCache {
    private val responses = HashMap<String, SignResponse<DiskFile>?>()

    @JvmStatic
    fun put(spaceId: String?, dentryId: String?, response: SignResponse<DiskFile>?) {
        synchronized(responses) {
            responses["$spaceId/$dentryId"] = response
        }
    }
}
