/*
 * Base rule; matches() tells ConversationRestrictions whether this rule applies to the inputs.
 */
package taurus

import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

interface RestrictionRule {
    fun matches(conversation: Conversation?, message: Message?): Boolean
}
