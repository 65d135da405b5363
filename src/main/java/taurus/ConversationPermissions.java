package taurus;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /**
     * The most admins a group may have, as the "im" config "group_admin_max_count" sets it; 0 when
     * it is not set or not a number.
     */
    public static int getMaxAdminCount() {
        String value = MainModuleInterface.getInterfaceImpl().getLemonStringValue("im", "group_admin_max_count", null);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The uids of the conversation's members whose role is ADMIN, in member order. */
    public static void listAdminIds(Conversation conversation, final DataCallback2<List<Long>> callback) {
        if (conversation == null) {
            if (callback != null) {
                callback.onException("400", "conversation is null");
            }
            return;
        }
        conversation.getMembers(new Callback<List<Member>>() {
            @Override
            public void onSuccess(List<Member> members) {
                List<Long> adminIds = new ArrayList<>();
                if (members != null) {
                    for (Member member : members) {
                        if (member != null && member.user() != null && member.roleType() == Member.RoleType.ADMIN) {
                            adminIds.add(member.user().openId());
                        }
                    }
                }
                if (callback != null) {
                    callback.onDataReceived(adminIds);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(List<Member> members, int progress) {
            }
        });
    }

    /**
     * The names that the role-change system messages of a group show: the operator's (the current
     * user) and each target user's, by uid, as the group displays them (group nick, alias, nick).
     */
    public static final class SystemMessageNames {
        public final String operatorName;
        public final Map<Long, String> userNames;

        public SystemMessageNames(String operatorName, Map<Long, String> userNames) {
            this.operatorName = operatorName;
            this.userNames = userNames;
        }

        /** The name of the user, its profile's nick when no name was fetched for it. */
        public String nameOf(UserProfileObject user) {
            String name = userNames.get(user.uid);
            return name != null ? name : user.nick;
        }
    }

    /** Looks up the names that the role-change messages of the users in the conversation show. */
    public static void fetchSystemMessageNames(Conversation conversation, List<UserProfileObject> users, Callback<SystemMessageNames> callback) {
        if (conversation == null || users == null) {
            if (callback != null) {
                callback.onException("400", "conversation or users is null");
            }
            return;
        }
        String cid = conversation.conversationId();
        long operatorUid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        String operatorName = groupDisplayName(cid, operatorUid, null, AppContext3.getCurrentUser().getNick());
        Map<Long, String> names = new HashMap<>();
        for (UserProfileObject user : users) {
            if (user != null) {
                names.put(user.uid, groupDisplayName(cid, user.uid, user.alias, user.nick));
            }
        }
        if (callback != null) {
            callback.onSuccess(new SystemMessageNames(operatorName, names));
        }
    }

    private static String groupDisplayName(String cid, long uid, String alias, String nick) {
        GroupNickService service = IMEngine.getIMService(GroupNickService.class);
        GroupNickObject groupNick = service != null ? service.getGroupNickSync(cid, uid, false) : null;
        String name = groupNick != null ? groupNick.getGroupNick() : null;
        if (name == null || name.length() == 0) {
            name = alias;
        }
        if (name == null || name.length() == 0) {
            name = nick;
        }
        return name == null ? "" : name;
    }

    /**
     * The system messages that tell the group the users were made admins (added) or are admins no
     * more, one a user, named by names.
     */
    public static List<Message> buildRoleChangeMessages(SystemMessageNames names, List<UserProfileObject> users, boolean added) {
        List<Message> messages = new ArrayList<>();
        if (names == null || users == null) {
            return messages;
        }
        android.content.Context context = AppContext2.getInstance().getApplication();
        for (UserProfileObject user : users) {
            if (user == null) {
                continue;
            }
            String text = context.getString(added ? R.string.m5_group_admin_added_sys_msg : R.string.m5_group_admin_removed_sys_msg,
                    names.operatorName, names.nameOf(user));
            messages.add(MessageUtils2.createSystemMessage(null, text, 0));
        }
        return messages;
    }
}
