/*
 * Base for feature switches: isEnabled reports false unless a subclass overrides it.
 */
package taurus

abstract class FeatureFlag {
    open fun isEnabled(): Boolean {
        return false
    }
}
