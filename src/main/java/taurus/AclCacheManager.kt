/*
 * Keeps one ACL blob per user and app pair as a file under the app's files directory, and fetches
 * it from SecretCryptoApi when no file exists. loadAcl reads the cached file, or on a miss
 * requests a new ACL and stores it through saveAcl. clearCache empties the directory, so the next
 * loadAcl goes back to the service.
 */
package taurus

import java.io.File

object AclCacheManager {

    /**
     * Evaluated once, when the object is first used; every cache file lives directly in this
     * directory.
     */
    private val cacheDir: String = TaurusManager.getApplication().filesDir.absolutePath + File.separator + "ACL_CACHE"

    /**
     *根据userId 和 appId 返回对应的ACL
     */
    fun loadAcl(userId: String, appId: String): ByteArray? {
        val aclFileName = buildCacheFileName(userId, appId)
        val aclFilePath: String = cacheDir + File.separator + aclFileName
        val aclFile = File(aclFilePath)
        // If the cached file cannot be read, it is deleted and null is returned without a new
        // request, so the next call takes the request path.
        return if (aclFile.exists()) {
            TaurusLogger.info("DingSecret", "AclCacheManager", "acl cached, so we won't request createAcl")
            try {
                aclFile.readBytes()
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable(
                    "DingSecret", "AclCacheManager", "acl cache is broken, so delete it", e
                )
                aclFile.delete()
                null
            }
        } else {
            TaurusLogger.info("DingSecret", "AclCacheManager", "acl not cached, so we will request createAcl")
            val apiResponse = TaurusSdk.getService(SecretCryptoApi::class.java)
                ?.buildRequest(
                    appId, true, null, null
                )
            // Only code 0 counts as success: the data is stored and returned. Any other code
            // yields null and nothing is cached.
            if (apiResponse!!.code == 0) {
                saveAcl(userId, appId, apiResponse.data)
                return apiResponse.data
            }

            null
        }
    }

    /**
     *保存ACL
     */
    fun saveAcl(userId: String, appId: String, acl: ByteArray) {
        // The directory must exist before createNewFile, which fails when the parent is missing.
        if (!File(cacheDir).exists()) {
            File(cacheDir).mkdirs()
        }

        val aclFileName = buildCacheFileName(userId, appId)
        val aclFilePath: String = cacheDir + File.separator + aclFileName
        val aclFile = File(aclFilePath)
        if (aclFile.exists()) {
            aclFile.delete()
            TaurusLogger.warn(
                "DingSecret", "AclCacheManager", "acl is cached already, so we delete it first"
            )
        }

        aclFile.createNewFile()

        aclFile.writeBytes(acl)
    }


    /**
     *清除所有ACL缓存
     */
    fun clearCache(): Boolean {
        val dir = File(cacheDir)
        var result = true
        if (dir.exists()) {
            val files = dir.listFiles()
            if (files != null) {
                for (file in files) {
                    result = file.delete()
                }
            }
        }
        return result
    }

    private fun buildCacheFileName(userId: String, appId: String): String {
        return MD5Util.md5(userId + appId)
    }
}
