package taurus

/**
 * Outcome for one code. msg may be null.
 */
data class UserPermissionResult(val code: String, val result: Boolean, val msg: String?)
