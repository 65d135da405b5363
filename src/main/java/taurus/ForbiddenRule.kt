/*
 * Rule asking whether a conversation is forbidden; ConversationRestrictions ORs all applicable
 * answers.
 */
package taurus

import com.alibaba.wukong.im.Conversation

interface ForbiddenRule : RestrictionRule {
    fun isForbidden(conversation: Conversation?): Boolean
}
