package taurus;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMConvTypingCommand;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMConvTypingMessageContent;
import com.alibaba.android.ark.AIMGroupMember;
import com.alibaba.android.ark.AIMGroupSilencedInfo;
import com.alibaba.android.ark.AIMGroupUserInfo;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.UserBanObject;
import com.alibaba.wukong.im.adapter.conversation.ConversationImpl;
import com.alibaba.wukong.im.adapter.member.MemberImpl;
import com.alibaba.wukong.im.adapter.user.UserImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversions between the engine's group and typing models and the IM adapter's models.
 */
public final class ModelConverter2 {

    private static final String ROLE_OWNER = "owner";
    private static final String ROLE_ADMIN = "admin";

    private ModelConverter2() {
    }

    /**
     * A group member as the adapter's member: its user, its role (the engine's owner is the
     * master) and its group nick when it has one.
     */
    public static Member convertMember(AIMGroupMember aimMember) {
        if (aimMember == null) {
            return null;
        }
        MemberImpl member = new MemberImpl();
        long openId = aimMember.getUid() != null ? AccountManager.parseUid(aimMember.getUid().getUid()) : 0L;
        member.mUser = new UserImpl(openId);
        if (ROLE_OWNER.equals(aimMember.role)) {
            member.mRoleType = Member.RoleType.MASTER;
        } else if (ROLE_ADMIN.equals(aimMember.role)) {
            member.mRoleType = Member.RoleType.ADMIN;
        } else {
            member.mRoleType = Member.RoleType.ORDINARY;
        }
        if (!TextUtils.isEmpty(aimMember.getGroupNick())) {
            GroupNickObject nick = new GroupNickObject();
            nick.setConversationId(aimMember.cid);
            nick.setOpenId(openId);
            nick.setGroupNick(aimMember.getGroupNick());
            member.mGroupNickObject = nick;
        }
        return member;
    }

    /**
     * The users barred from speaking, each with the time the bar ends.
     */
    public static List<UserBanObject> convertSilencedInfo(AIMGroupSilencedInfo info) {
        List<UserBanObject> result = new ArrayList<>();
        if (info == null || info.getBlacklist() == null) {
            return result;
        }
        for (Map.Entry<AIMUserId, Long> entry : info.getBlacklist().entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            UserBanObject ban = new UserBanObject();
            ban.openId = AccountManager.parseUid(entry.getKey().getUid());
            ban.banWordsTime = entry.getValue() != null ? entry.getValue() : 0L;
            result.add(ban);
        }
        return result;
    }

    /**
     * The members as the adapter's members, in the engine's order; null gives an empty list.
     */
    public static List<Member> convertMemberList(List<AIMGroupMember> aimMembers) {
        List<Member> members = new ArrayList<>();
        if (aimMembers != null) {
            for (AIMGroupMember aimMember : aimMembers) {
                Member member = convertMember(aimMember);
                if (member != null) {
                    members.add(member);
                }
            }
        }
        return members;
    }

    /**
     * The open ids of the members; members without a user id are left out.
     */
    public static List<Long> convertMembers(List<AIMGroupMember> aimMembers) {
        List<Long> openIds = new ArrayList<>();
        if (aimMembers != null) {
            for (AIMGroupMember aimMember : aimMembers) {
                if (aimMember != null && aimMember.getUid() != null) {
                    openIds.add(AccountManager.parseUid(aimMember.getUid().getUid()));
                }
            }
        }
        return openIds;
    }

    /**
     * The engine's user infos for the open ids (ids in the signed-in domain); null ids are left
     * out.
     */
    public static ArrayList<AIMGroupUserInfo> buildUserInfos(List<Long> openIds) {
        return buildUserInfosWithExtra(openIds, null);
    }

    /**
     * As buildUserInfos, each info carrying the extension given for its open id, if any.
     */
    public static ArrayList<AIMGroupUserInfo> buildUserInfosWithExtra(List<Long> openIds,
            Map<Long, ? extends Map<String, String>> extensions) {
        ArrayList<AIMGroupUserInfo> infos = new ArrayList<>();
        if (openIds == null) {
            return infos;
        }
        String domain = AccountManager.getDomain();
        for (Long openId : openIds) {
            if (openId == null) {
                continue;
            }
            HashMap<String, String> extension = new HashMap<>();
            if (extensions != null && extensions.get(openId) != null) {
                extension.putAll(extensions.get(openId));
            }
            infos.add(new AIMGroupUserInfo(new AIMUserId(String.valueOf(openId), domain), null, extension));
        }
        return infos;
    }

    /**
     * The engine's user infos for the open ids, handed to the callback.
     */
    public static void resolveUsers(List<Long> openIds, Callback<List<AIMGroupUserInfo>> callback) {
        CallbackUtils.onSuccess(callback, (List<AIMGroupUserInfo>) buildUserInfos(openIds));
    }

    public static void fetchUserInfos(List<Long> openIds, Callback<List<AIMGroupUserInfo>> callback) {
        resolveUsers(openIds, callback);
    }

    public static AIMConvTypingCommand convertTypingCommand(Conversation.TypingCommand command) {
        if (command == Conversation.TypingCommand.CANCEL) {
            return AIMConvTypingCommand.CANCEL;
        }
        return AIMConvTypingCommand.TYPING;
    }

    public static AIMConvTypingMessageContent convertTypingType(Conversation.TypingType type) {
        if (type == null) {
            return AIMConvTypingMessageContent.TEXT;
        }
        switch (type) {
            case AUDIO:
                return AIMConvTypingMessageContent.AUDIO;
            case IMAGE:
                return AIMConvTypingMessageContent.IMAGE;
            case FILE:
                return AIMConvTypingMessageContent.FILE;
            default:
                return AIMConvTypingMessageContent.TEXT;
        }
    }

    /** Which engine conversations convertList keeps. */
    public interface ConversationFilter {
        boolean accept(AIMConversation conversation);
    }

    /**
     * An engine conversation as the adapter's conversation; null for a null input and for one
     * that the receive filters drop.
     */
    public static Conversation convert(AIMConversation aimConversation) {
        return ConversationImpl.createFrom(aimConversation);
    }

    /** Every engine conversation converted, in order; dropped ones are left out. */
    public static List<Conversation> convertAll(List<AIMConversation> aimConversations) {
        return convertList(aimConversations, 0, null);
    }

    /**
     * The engine conversations that the filter accepts (all of them for a null filter),
     * converted in order and at most limit of them; a limit of 0 or less means no limit.
     */
    public static List<Conversation> convertList(List<AIMConversation> aimConversations, int limit,
                                                 ConversationFilter filter) {
        List<Conversation> result = new ArrayList<>();
        if (aimConversations == null) {
            return result;
        }
        for (AIMConversation aimConversation : aimConversations) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            if (aimConversation == null || (filter != null && !filter.accept(aimConversation))) {
                continue;
            }
            Conversation conversation = convert(aimConversation);
            if (conversation != null) {
                result.add(conversation);
            }
        }
        return result;
    }
}
