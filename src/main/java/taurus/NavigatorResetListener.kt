/*
 * Declares a single argument-free callback for signalling that a reset has completed.
 */
package taurus

interface NavigatorResetListener {
    fun onComplete()
}
