package taurus

/**
 * The answer of an action requester: granted, refused, or failed with a code and reason.
 */
interface PermitCallback {
    /**
     * 获取许可回调
     */
    fun onPermit()

    /** The action was refused. */
    fun onDeny()

    /** The request failed; code may be null. */
    fun onError(code: String?, reason: String?)
}
