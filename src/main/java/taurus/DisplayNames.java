/*
 * Builds a display name from alias, remark and name, either for an ImUserDisplaySituation directly
 * or for a DingtalkBaseConsts.NAME_SCHEME that is first mapped to the situation of the same name;
 * both paths end in DisplayNameBuilder.build.
 */
package taurus;

import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation;

public class DisplayNames {
    public static String displayNameForScheme(DingtalkBaseConsts.NAME_SCHEME scheme, String alias, String remark, String name) {
        // Example: a scheme with no mapping becomes a null situation, so alias "A", remark "R",
        // name "N" yields "R"; NOTIFICATION_GROUP_NORMAL maps to a situation the builder gives the
        // bare name, yielding "N".
        return displayName(toSituation(scheme), alias, remark, name);
    }

    public static String displayName(ImUserDisplaySituation situation, String alias, String remark, String name) {
        NameParts nameParts = new NameParts();
        nameParts.alias = alias;
        nameParts.name = name;
        nameParts.remark = remark;
        nameParts.suffix = "";
        return DisplayNameBuilder.build(nameParts, situation);
    }

    /**
     * Only eight schemes map across, and every other scheme leaves situation null. The scheme must
     * be non-null, since switching on null throws NullPointerException.
     */
    private static ImUserDisplaySituation toSituation(DingtalkBaseConsts.NAME_SCHEME scheme) {
        ImUserDisplaySituation situation = null;
        switch (scheme) {
            case CHAT_SINGLE:
                situation = ImUserDisplaySituation.CHAT_SINGLE;
                break;
            case MEMBER_GROUP_NORMAL:
                situation = ImUserDisplaySituation.MEMBER_GROUP_NORMAL;
                break;
            case SESSION_GROUP_NORMAL:
                situation = ImUserDisplaySituation.SESSION_GROUP_NORMAL;
                break;
            case CHAT_GROUP_NORMAL:
                situation = ImUserDisplaySituation.CHAT_GROUP_NORMAL;
                break;
            case AT_CONTENT_GROUP_NORMAL:
                situation = ImUserDisplaySituation.AT_CONTENT_GROUP_NORMAL;
                break;
            case AT_LIST_GROUP_NORMAL:
                situation = ImUserDisplaySituation.AT_LIST_GROUP_NORMAL;
                break;
            case SYSTEM_MSG_GROUP_NORMAL:
                situation = ImUserDisplaySituation.SYSTEM_MSG_GROUP_NORMAL;
                break;
            case NOTIFICATION_GROUP_NORMAL:
                situation = ImUserDisplaySituation.NOTIFICATION_GROUP_NORMAL;
                break;
            default:
                break;
        }
        return situation;
    }
}
