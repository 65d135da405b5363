/*
 * Callback pair that receives log text, split into informational messages and error messages.
 */
package taurus

interface LogListener {
    fun onInfo(message: String)
    fun onError(message: String)
}
