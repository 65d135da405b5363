/*
 * Callback pair with the same shape as LogListener: one method for info text and one for errors.
 */
package taurus

interface MessageListener3 {
    fun onInfo(message: String)
    fun onError(message: String)
}
