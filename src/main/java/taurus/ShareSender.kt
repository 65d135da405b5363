/*
 * Sends a message to recipient ids and reports through Callback2, either with a success flag or
 * with error text.
 */
package taurus

import com.alibaba.wukong.im.Message

/**
 * [TaurusNote] ShareSender
 */
interface ShareSender {
  fun send(recipients: List<String>, message: Message, callback: Callback2)

  interface Callback2 {
    fun onResult(isSuccess: Boolean)

    fun onError(errorInfo: String)
  }
}
