/*
 * Holds a nullable conversation as one value with data-class equality.
 */
package taurus

import com.alibaba.wukong.im.Conversation

data class ChatMoreMenuFilterContext(
   val conversation: Conversation?
)
