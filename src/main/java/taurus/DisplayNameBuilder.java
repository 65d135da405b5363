/*
 * Picks one display string from a NameParts according to an ImUserDisplaySituation. Most chat,
 * list and member situations, and a null situation, use remark before alias before name. Group
 * settings use alias before name, and @-content, system messages and any situation not listed use
 * the bare name. TextUtils.isEmpty treats null and "" alike, so an empty remark or alias falls
 * through to the next part.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation;

class DisplayNameBuilder {
    static String build(NameParts nameParts, ImUserDisplaySituation situation) {
        StringBuilder sb = new StringBuilder();
        // A null situation cannot enter the switch, which would throw NullPointerException, so it
        // is handled here with the remark-first order.
        if (situation == null) {
            appendRemarkFirst(nameParts, sb);
            return sb.toString();
        }
        switch (situation) {
            case CHAT_GROUP_NORMAL:
            case READ_UNREAD_LIST:
            case CHAT_SINGLE:
            case CHAT_SINGLE_TOP_NAV:
            case CHAT_SINGLE_SETTING:
            case AT_LIST_GROUP_NORMAL:
            case CHAT_SEARCH_MESSAGE_HISTORY:
            case MEMBER_GROUP_NORMAL:
            case SESSION_GROUP_NORMAL:
            case EMOTION_REPLY:
            case REMOVE_GROUP_MEMBER:
                appendRemarkFirst(nameParts, sb);
                break;
            case CHAT_GROUP_SETTING:
                appendGroupNickOrName(nameParts, sb);
                break;
            case AT_CONTENT_GROUP_NORMAL:
            case SYSTEM_MSG_GROUP_NORMAL:
                appendName(nameParts, sb);
                break;
            default: {
                // Situations outside the cases above, NOTIFICATION_GROUP_NORMAL among them, get
                // the name alone; as in every branch, a null part is appended as the text "null".
                sb.append(nameParts.name);
                break;
            }
        }
        return sb.toString();
    }

    private static void appendName(NameParts nameParts, StringBuilder sb) {
        // 姓名
        sb.append(nameParts.name);
    }

    private static void appendGroupNickOrName(NameParts nameParts, StringBuilder sb) {
        // 别名 > 姓名
        if (!TextUtils.isEmpty(nameParts.alias)) {
            sb.append(nameParts.alias);
        } else {
            sb.append(nameParts.name);
        }

    }

    private static void appendRemarkFirst(NameParts nameParts, StringBuilder sb) {
        // 备注 > 别名 > 姓名
        if (!TextUtils.isEmpty(nameParts.remark)) {
            sb.append(nameParts.remark);
        } else if (!TextUtils.isEmpty(nameParts.alias)) {
            sb.append(nameParts.alias);
        } else {
            sb.append(nameParts.name);
        }

    }
}
