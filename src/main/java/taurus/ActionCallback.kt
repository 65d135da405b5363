/*
 * Declares a single no-argument callback invoked once an action has finished.
 */
package taurus

interface ActionCallback {
    fun onFinished()
}
