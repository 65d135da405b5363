/*
 * Holds a nullable conversation and message as one value with data-class equality.
 */
package taurus

import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

data class ChatMenuFilterContext(
   val conversation: Conversation?,
   val message: Message?
)
