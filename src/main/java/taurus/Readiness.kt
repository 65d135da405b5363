/*
 * Declares a single check for whether something is ready.
 */
package taurus

interface Readiness {
    fun isReady(): Boolean
}
