/*
 * Restriction rule hook that edits a Bundle using a conversation and a message.
 */
package taurus

import android.os.Bundle
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

interface ConversationMessageRule : RestrictionRule {

    fun applyMessageRestrictions(conversation: Conversation?, message: Message?, bundle: Bundle?)
}
