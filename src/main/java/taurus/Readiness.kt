package taurus

/**
 * Exposes a single readiness flag for implementers.
 */
interface Readiness {
    val isReady: Boolean
}
