/*
 * Process-wide boolean flag, exposed to Java through static accessors.
 */
package taurus

object SplashFlags {
    @JvmStatic
    var flag = false
}
