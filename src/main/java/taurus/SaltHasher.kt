/*
 * Hashes the given salt string alone with MD5.
 */
package taurus

internal class SaltHasher {
    companion object {
        fun hashWithSalt(salt: String): String {
            return MD5Util.md5(salt)
        }
    }
}
