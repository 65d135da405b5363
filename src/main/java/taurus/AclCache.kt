/*
 * Keeps one ACL byte blob per user and app on disk under the app's files directory, and fetches it
 * through SecretCryptoApi when no cached copy exists. getAcl reads the cache file, or on a miss
 * requests a fresh ACL and hands it to saveAcl. Both find the file through aclFileName, so a hit
 * needs the same userId and appId. clearAll empties the directory, so the next getAcl fetches
 * again.
 */
package taurus

import java.io.File

/**
 * Acl缓存
 */
internal object AclCache {
    /**
     * Resolved once, when the object is first touched, so the application must already be
     * available then.
     */
    private val aclCacheDir = TaurusManager.getApplication().filesDir.absolutePath + File.separator + "ACL_CACHE"

    fun getAcl(userId: String, appId: String): ByteArray? {
        var acl: ByteArray? = null
        val aclFileName = aclFileName(userId, appId)
        val aclFile = File(aclCacheDir + File.separator + aclFileName)

        // On a miss, the fetched ACL is saved under the given userId and appId.
        if (!aclFile.exists()) {
            TaurusLogger.info("TaurusDisk", "AclCacheManager", "acl not cached, so we will request createAcl")
            val aclService: SecretCryptoApi? = TaurusSdk.getService(SecretCryptoApi::class.java)
            val aclResponse = aclService!!.buildRequest(appId, false, ArrayList<TimeRange>(), null)
            // A non-zero code leaves acl null and writes nothing, so the next call requests the
            // ACL again.
            if (aclResponse.code == 0) {
                acl = aclResponse.data
                saveAcl(userId, appId, aclResponse.data)
            }
        } else {
            TaurusLogger.info("TaurusDisk", "AclCacheManager", "acl cached, so we won't request createAcl")
            try {
                acl = aclFile.readBytes()
            } catch (e: Exception) {
                TaurusLogger.errorWithThrowable("TaurusDisk", "AclCacheManager", "acl cache is broken, so delete it", e)
                aclFile.delete()
            }
        }

        return acl
    }

    fun saveAcl(userId: String, appId: String, acl: ByteArray) {
        // The directory is created here because getAcl may run before anything was ever saved.
        if (!File(aclCacheDir).exists()) {
            File(aclCacheDir).mkdirs()
        }

        val aclFileName = aclFileName(userId, appId)
        val aclFile = File(aclCacheDir + File.separator + aclFileName)
        if (aclFile.exists()) {
            aclFile.delete()
            TaurusLogger.warn("TaurusDisk", "AclCacheManager", "acl is cached already, so we delete it first")
        }

        aclFile.createNewFile()
        aclFile.writeBytes(acl)
    }

    fun clearAll(): Boolean {
        val aclCacheDirFile = File(aclCacheDir)
        // Starts true, so a missing or empty directory reports success; otherwise the result is
        // that of the last file deleted.
        var isDeleted = true
        if (aclCacheDirFile.exists()) {
            val rootFiles = aclCacheDirFile.listFiles()
            if (rootFiles != null) {
                for (file in rootFiles) {
                    isDeleted = file.delete()
                }
            }
        }

        return isDeleted
    }

    private fun aclFileName(userId: String?, appId: String): String {
        return MD5Util.md5(userId + appId)
    }
}
