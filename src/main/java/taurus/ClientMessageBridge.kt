/*
 * Contract for a client message link: connect, send text, register a listener, expose its message
 * channel, and disconnect.
 */
package taurus

interface ClientMessageBridge {

    fun connect()

    fun sendMessage(text: String?)

    fun setListener(listener: MsgListener2?)

    fun getMsgChannel(): MsgChannel?

    fun disconnect()

}
