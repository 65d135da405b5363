/*
 * Declares readiness that can also report whether it is enabled.
 */
package taurus

interface ExtendedReadiness : Readiness {
    fun isEnabled(): Boolean
}
