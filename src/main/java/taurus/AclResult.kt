/*
 * Immutable outcome of an ACL check. The companion factories build valid results with code 0, with
 * or without encrypted bytes, and failures that carry only a code with every byte field null.
 */
package taurus

/**
 *描述：ACL验证结果类
 */
class AclResult(
    valid: Boolean, code: Int, acl: ByteArray?, cwk: ByteArray?, encryptedBytes: ByteArray?
) {
    val isValid: Boolean
    val code: Int
    val acl: ByteArray?
    val cwk: ByteArray?
    val encryptedBytes: ByteArray?

    init {
        this.isValid = valid
        this.code = code
        this.acl = acl
        this.cwk = cwk
        this.encryptedBytes = encryptedBytes
    }

    /**
     * The constructor is public, so only these factories guarantee that isValid matches code 0.
     */
    companion object {
        fun success(acl: ByteArray, cwk: ByteArray): AclResult {
            return AclResult(true, 0, acl, cwk, null)
        }

        fun successEncrypted(acl: ByteArray, cwk: ByteArray, encryptedBytes: ByteArray): AclResult {
            return AclResult(true, 0, acl, cwk, encryptedBytes)
        }

        fun failure(code: Int): AclResult {
            return AclResult(false, code, null, null, null)
        }
    }
}
