/*
 * Receives replies from a channel, as raw text or as named events with a payload.
 */
package taurus

interface MsgCallback {
    fun onMessage(text: String?)
    fun onEventMessage(eventName: String, payload: String)
}
