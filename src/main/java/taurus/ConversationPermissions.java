package taurus;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Member;

/**
 * What the current user may do in a conversation.
 */
public class ConversationPermissions {

    private ConversationPermissions() {
    }

    /** The red packet shield tip is offered to the owner of a group chat. */
    public static boolean canShowShieldTip(Conversation conversation) {
        return ConversationUtils2.isGroupConversation(conversation)
                && ConversationUtils2.isSelf(ConversationUtils2.getOwnerId(conversation));
    }

    /** The current user runs the group chat: its owner or one of its admins. */
    public static boolean isManagedConversation(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        return ConversationUtils2.isSelf(conversation.getOwnerId())
                || (conversation.getAdmins() != null
                && conversation.getAdmins().contains(String.valueOf(AccountManager.getUid())));
    }

    /**
     * Whether a member of the role may change the conversation's settings: the owner always, an
     * admin when adminAllowed; never for a null role or conversation.
     */
    public static boolean hasPermission(Member.RoleType roleType, Conversation conversation, boolean adminAllowed) {
        if (roleType == null || conversation == null) {
            return false;
        }
        return roleType == Member.RoleType.MASTER || (adminAllowed && roleType == Member.RoleType.ADMIN);
    }

    /** The current user owns the conversation. */
    public static boolean isOwner(Conversation conversation) {
        return conversation != null && ConversationUtils2.isSelf(conversation.getOwnerId());
    }

    /** The user owns the conversation. */
    public static boolean isOwner(Conversation conversation, long uid) {
        return conversation != null && conversation.getOwnerId() == uid;
    }

    /** The user is the owner of the conversation. */
    public static boolean isMaster(Conversation conversation, long uid) {
        return isOwner(conversation, uid);
    }

    /** The user is one of the conversation's admins. */
    public static boolean isAdmin(Conversation conversation, long uid) {
        return conversation != null && conversation.getAdmins() != null
                && conversation.getAdmins().contains(String.valueOf(uid));
    }

    /** The current user is one of the conversation's admins. */
    public static boolean isAdmin(Conversation conversation) {
        return isAdmin(conversation, UserEngineInterface.getInterfaceImpl().getCurrentUid());
    }

    /** The current user owns the conversation or is one of its admins, so may manage member roles. */
    public static boolean canManageRoles(Conversation conversation) {
        return isOwner(conversation) || isAdmin(conversation, UserEngineInterface.getInterfaceImpl().getCurrentUid());
    }

    /**
     * The current user may set the roles of the member: the owner may set anyone's, an admin
     * those of members that are neither the owner nor an admin.
     */
    public static boolean canSetRole(Conversation conversation, long uid) {
        if (isOwner(conversation)) {
            return true;
        }
        return canManageRoles(conversation) && !isOwner(conversation, uid) && !isAdmin(conversation, uid);
    }

    /** Whether the current user manages the group: its owner or an admin. */
    public static boolean isGroupManager(Conversation conversation) {
        return canManageRoles(conversation);
    }

    /** The group admin entry applies to group chats. */
    public static boolean isGroupAdminVisible(Conversation conversation) {
        return ConversationUtils2.isGroupConversation(conversation);
    }

    /**
     * Whether the group's settings are fixed: in a strict group (interconnection type zero or one,
     * as InterconnectionHelper reads its extensions) they show their state but can't be changed.
     */
    private static boolean isSettingLocked(Conversation conversation) {
        return conversation != null
                && (InterconnectionHelper.isTypeZeroGroup(conversation.extension())
                || InterconnectionHelper.isTypeOneGroup(conversation.extension()));
    }

    /** The only-owner-modifies setting can't be changed in the group. */
    public static boolean isOwnerModifyLocked(Conversation conversation) {
        return isSettingLocked(conversation);
    }

    /** The @all restriction can't be changed in the group. */
    public static boolean isAtAllLocked(Conversation conversation) {
        return isSettingLocked(conversation);
    }

    /** The join validation setting can't be changed in the group. */
    public static boolean isJoinValidationLocked(Conversation conversation) {
        return isSettingLocked(conversation);
    }

    /** The read status setting can't be changed in the group. */
    public static boolean isReadStatusLocked(Conversation conversation) {
        return isSettingLocked(conversation);
    }

    /** Whether the member is one of the conversation's admins, by its role or the admin list. */
    public static boolean isManager(Conversation conversation, Member member) {
        if (member == null || member.user() == null) {
            return false;
        }
        return member.roleType() == Member.RoleType.ADMIN || isAdmin(conversation, member.user().openId());
    }
}
