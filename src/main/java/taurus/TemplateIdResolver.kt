/*
 * Maps a conversation to a chat template id. When ImGrayConfig.isChatTemplateEnabled is on, it
 * tries a fixed sequence of group-type checks and takes the first match's templateId; otherwise it
 * falls back to the conversation's templateId extension. resolve is an alias for
 * resolveTemplateId.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.template.ChatTemplateIdTypes
import com.alibaba.android.dingtalkim.imtools.EduGroupUtils
import com.alibaba.wukong.im.Conversation

class TemplateIdResolver {

    companion object {
        fun resolve(conversation: Conversation?): String? = resolveTemplateId(conversation)

        fun resolveTemplateId(conversation: Conversation?): String? {
            if (!ImGrayConfig.isChatTemplateEnabled()) {
                return null
            }

            // Order decides the result when several checks match: the education class checks run
            // before the business group checks. So a conversation that is both an official class
            // group and a ToB group gets TEMPLATE_OFFICIAL_CLASS.
            val type: ChatTemplateIdTypes? = when {
                EduGroupUtils.isOfficialClassGroup(conversation) -> ChatTemplateIdTypes.TEMPLATE_OFFICIAL_CLASS
                EduGroupUtils.isSelfClassGroup(conversation) -> ChatTemplateIdTypes.TEMPLATE_SELF_CLASS
                EduGroupUtils.isTeacherClassGroup(conversation) -> ChatTemplateIdTypes.TEMPLATE_TEACHER_CLASS
                EduGroupUtils.isSelfTeacherClassGroup(conversation) -> ChatTemplateIdTypes.TEMPLATE_SELF_TEACHER_CLASS
                ConversationUtils2.isToBGroup(conversation) -> ChatTemplateIdTypes.TEMPLATE_TOB
                ConversationUtils2.isToCGroup(conversation) -> ChatTemplateIdTypes.TEMPLATE_TOC
                ConversationUtils2.isB2BGroup(conversation) -> ChatTemplateIdTypes.TEMPLATE_B2B
                ConversationUtils2.isB2CGroup(conversation) -> ChatTemplateIdTypes.TEMPLATE_B2C
                ConversationUtils2.isO2OCommonGroup(conversation) -> ChatTemplateIdTypes.TEMPLATE_O2O_COMMON
                else -> null
            }

            // A matched type whose templateId is null also falls through to the extension value.
            return if (type != null && type.templateId != null) {
                type.templateId
            } else conversation?.extension("templateId")
        }
    }
}
