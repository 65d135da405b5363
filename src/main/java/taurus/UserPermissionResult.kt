package taurus

/**
 * Outcome for one code. msg may be null.
 */
data class UserPermissionResult(val code: String, val result: Boolean, val msg: String?) {
    /** Whether the permission is granted: result under the name Kotlin callers read it by. */
    val isResult: Boolean
        get() = result
}
