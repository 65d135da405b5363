package taurus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chat.member.activity.MemberActivityV2;

/**
 * Opens the pages where a group's custom roles are managed.
 */
public class GroupRoleNavigator {

    private GroupRoleNavigator() {
    }

    /**
     * Opens the group's member list in its show-member mode, where a member's role labels can be
     * set by those allowed to manage roles.
     */
    public static void navToGroupRoleSetting(Activity activity, String cid) {
        if (activity == null || TextUtils.isEmpty(cid)) {
            return;
        }
        Intent intent = new Intent(activity, MemberActivityV2.class);
        intent.putExtra("conversation_id", cid);
        intent.putExtra("activity_identify", "activity_identify_show_member");
        intent.putExtra("choose_mode", 2);
        activity.startActivity(intent);
    }
}
