/*
 * Applies education chat message rules. It decides which messages are applicable and marks them
 * read, views a message or a conversation's latest message with the education biz type, and picks
 * a teacher bubble background drawable.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;
import com.alibaba.android.dingtalkim.imtools.EduGroupUtils;
import com.alibaba.android.dingtalkim.plugin.constant.UpdateToViewBizType;
import com.alibaba.android.dingtalkim.plugin.impl.education.util.EduClassInfoManager;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Map;

@Customized(bizCode = "education")
public class EducationMessageHandler implements MessageExtensionPlugin {

    @Override
    public boolean isExtensionApplicable(Message message) {
        // A message without a conversation is marked read and counted as applicable without any
        // role check, and so is one whose conversation owner passes the gray config check.
        if (message.conversation() == null) {
            message.read();
            return true;
        }
        if (ImGrayConfig.isEduMsgShowReadAllowed(ConversationUtils2.getConversationOwnerId(message.conversation()))) {
            message.read();
            return true;
        }
        Map<Long, EduClassInfoManager.TeacherRole> roles = EduClassInfoManager.getInstance().getTeacherRoleMap(message.conversation());
        // A missing or empty teacher role map counts every sender as a teacher, and otherwise only
        // senders in the map count. Only those messages are marked read.
        boolean isTeacher = (roles == null || roles.isEmpty()) ? true : roles.containsKey(Long.valueOf(message.senderId()));
        if (isTeacher) {
            message.read();
        }
        return isTeacher;
    }

    @Override
    public void applyExtension(Message message) {
        message.viewMessage(UpdateToViewBizType.EDUCATION.getValue());
    }

    @Override
    public void setExtensionEnabled(Conversation conversation, boolean enabled) {
        if (conversation == null) {
            return;
        }
        // The enabled flag is never read. Only the latest message is viewed, and the trace records
        // the conversation and message ids.
        Message message = conversation.latestMessage();
        if (message == null) {
            return;
        }
        message.viewMessage(UpdateToViewBizType.EDUCATION.getValue());
        TraceUtil.recordTrace("im", null,
                StringUtils3.join(new String[]{"force clear unreadcount cid:", conversation.conversationId(), " msg:", String.valueOf(message.messageId())}));
    }

    @Override
    public int getExtensionStatus(Message message) {
        if (message == null) {
            return 0;
        }
        // Returns the pressed teacher background drawable id for teacher messages, and 0
        // otherwise.
        return EduGroupUtils.isTeacherMessage(message) ? ResourceIds.DrawableIds.im_chatfrom_teacher_bg_pressed : 0;
    }

    @Override
    public int getExtensionCount(Message message) {
        if (message == null) {
            return 0;
        }
        // Returns the normal teacher background drawable id for teacher messages, and 0 otherwise.
        return EduGroupUtils.isTeacherMessage(message) ? ResourceIds.DrawableIds.im_chatfrom_teacher_bg_normal : 0;
    }
}
