package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

/**
 * The contact shown for a member in the unread-members list: the name the list shows, the alias
 * (remark) the current user gave, and the user's profile once it is loaded.
 */
public class SelectedUser {

    public String displayName;
    public String alias;
    public UserProfileObject profile;

    /** From a group member: the member's display name and the remark set for it. */
    public static SelectedUser fromMember(MemberItem2 member) {
        SelectedUser user = new SelectedUser();
        if (member != null) {
            user.displayName = member.getDisplayName();
            user.alias = member.getRemark();
        }
        return user;
    }

    /** From a user profile: its nick and alias, with the profile kept. */
    public static SelectedUser fromProfile(UserProfileObject profile) {
        SelectedUser user = new SelectedUser();
        if (profile != null) {
            user.displayName = profile.nick;
            user.alias = profile.alias;
            user.profile = profile;
        }
        return user;
    }
}
