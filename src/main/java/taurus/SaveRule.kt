/*
 * Rule asking whether saving is forbidden for a conversation; applicable answers are ORed.
 */
package taurus

import com.alibaba.wukong.im.Conversation

interface SaveRule : RestrictionRule {
    fun isSaveForbidden(conversation: Conversation?): Boolean
}
