package com.alibaba.android.dingtalkim.imtools;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.plugin.impl.education.util.EduClassInfoManager;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Map;

/**
 * Education (home-school) groups: a group bound to a class carries the class id in its "classId"
 * extension.
 */
public class EduGroupUtils {

    private EduGroupUtils() {
    }

    /** The class id of the conversation's "classId" extension; 0 when missing or not a number. */
    public static long getClassId(Conversation conversation) {
        if (conversation == null) {
            return 0L;
        }
        String classId = conversation.extension("classId");
        if (TextUtils.isEmpty(classId)) {
            return 0L;
        }
        try {
            return Long.parseLong(classId.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The conversation's "swfrom" extension, the source tag its class pages are opened with; null when missing. */
    public static String getSwFrom(Conversation conversation) {
        return conversation == null ? null : conversation.extension("swfrom");
    }

    /** Whether the conversation is a group bound to a class. */
    public static boolean isEduGroup(Conversation conversation) {
        return conversation != null && conversation.type() == 2 && getClassId(conversation) > 0;
    }

    /** As isEduGroup. */
    public static boolean isEducationGroup(Conversation conversation) {
        return isEduGroup(conversation);
    }

    /** As isEduGroup: the class conversation of an education group. */
    public static boolean isEduClassConversation(Conversation conversation) {
        return isEduGroup(conversation);
    }

    /** The sub-group id of the class group, from its "subGid" extension; null when missing or not a number. */
    public static Long getSubGid(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        String subGid = conversation.extension("subGid");
        if (TextUtils.isEmpty(subGid)) {
            return null;
        }
        try {
            return Long.parseLong(subGid.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether the message was sent by a teacher of its education group's class. */
    public static boolean isTeacherMessage(Message message) {
        if (message == null || !isEduGroup(message.conversation())) {
            return false;
        }
        Map<Long, EduClassInfoManager.TeacherRole> roles = EduClassInfoManager.getInstance().getTeacherRoleMap(message.conversation());
        return roles != null && roles.containsKey(Long.valueOf(message.senderId()));
    }
    /** Whether the group is bound to an official class: its "classType" extension is "official_class". */
    public static boolean isOfficialClassGroup(Conversation conversation) {
        return isClassType(conversation, "official_class");
    }

    /** Whether the group is bound to a class its members made themselves: "classType" "self_class". */
    public static boolean isSelfClassGroup(Conversation conversation) {
        return isClassType(conversation, "self_class");
    }

    /** Whether the group is an official class's teachers and students: "classType" "official_teacher_student". */
    public static boolean isTeacherClassGroup(Conversation conversation) {
        return isClassType(conversation, "official_teacher_student");
    }

    /** Whether the group is a self-made class's teachers and students: "classType" "self_teacher_student". */
    public static boolean isSelfTeacherClassGroup(Conversation conversation) {
        return isClassType(conversation, "self_teacher_student");
    }

    private static boolean isClassType(Conversation conversation, String classType) {
        return isEduGroup(conversation) && TextUtils.equals(conversation.extension("classType"), classType);
    }
}
