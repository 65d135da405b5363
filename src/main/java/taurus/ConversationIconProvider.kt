/*
 * Implements a conversation filter by reading each conversation's type and extension map through
 * ConversationUtil. It decides which group conversations qualify, what tag they show and which
 * drawable they get as an icon.
 */
package taurus

import com.alibaba.wukong.im.Conversation

class ConversationIconProvider : ConversationUtils2.ConversationFilter {
    /**
     * Only type 2 conversations pass, and only when they are not special, not external groups and
     * not org groups.
     */
    override fun isEligible(conversation: Conversation): Boolean {
        if (conversation.type() != 2) {
            return false
        }
        if (ConversationUtils2.isSpecialConversation(conversation)) return false
        return if (ConversationUtil.isExternalGroup(conversation.extension())) false else !ConversationUtil.isOrgGroup(conversation.extension())
    }

    override fun getDisplayTag(conversation: Conversation): String? {
        // Org and external groups get their group name as the tag, or an empty string when no name
        // is found. Every other conversation gets an empty string.
        return if (ConversationUtil.isOrgGroup(conversation.extension())
            || ConversationUtil.isExternalGroup(conversation.extension())
        ) {
            return ConversationUtil.getGroupName(conversation.extension()) ?: ""
        } else {
            ""
        }
    }

    override fun getIconRes(conversation: Conversation): Int {
        // Type 1 conversations get 0 without their extension being read. All other types go
        // through the extension checks.
        return if (1.toLong() == conversation.type().toLong()) {
            0
        } else {
            val ext = conversation.extension()
            resolveIconRes(ext)
        }
    }

    override fun getIconResource(conversation: Conversation): Int {
        val ext = conversation.extension()
        return resolveIconRes(ext)
    }

    /**
     * The checks run in a fixed order, so an extension that is interconnected and also an org
     * group gets the interconnected icon. 0 is returned when no check matches.
     */
    private fun resolveIconRes(ext: Map<String, String>?): Int {
        if (ConversationUtil.isInterconnectedExtension(ext)) {
            // 互联属性
            return AppResources.drawable.chat_conv_icon_out_group
        }
        if (ConversationUtil.isOrgGroup(ext)) {
            return AppResources.drawable.dep_conv_icon_gb
        }
        return if (ConversationUtil.isExternalGroup(ext)) {
            AppResources.drawable.unit_conv_icon_gb
        } else {
            0
        }
    }

    override fun isHidden(conversation: Conversation?): Boolean {
        return false
    }
}
