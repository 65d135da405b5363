/*
 * Pairs a permission code with the preference key that stores its result.
 */
package taurus

data class UserPermission(
    val code : String,
    val spKey: String,
)
