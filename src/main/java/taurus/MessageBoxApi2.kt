/*
 * Declares one message-sending call whose result arrives through an optional callback.
 */
package taurus

@Deprecated("已弃用，使用MessageBoxManager来管理消息盒子里的消息")
interface MessageBoxApi2 {

    fun sendMessage(messageInfo: TextPair3, callback: SignCallback<String>?)

}
