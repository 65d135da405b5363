package taurus;

import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversation helpers: reading a single chat's id ("smallerUid:largerUid"), building one from two
 * uids, and reading a conversation's type, tag, org and owner.
 */
public class ConversationUtils2 {

    /** Conversation type of a group chat. */
    private static final int TYPE_GROUP = 2;

    /** Group tag of an org (enterprise) group. */
    private static final long TAG_ORG = 2L;

    /** Group tag of a cooperative (cross-org) group. */
    private static final long TAG_COOPERATIVE = 13L;

    /** Conversation tag 16, the one the chat menu builder checks for on its own. */
    private static final long TAG_16 = 16L;

    private ConversationUtils2() {
    }

    // ---- single chat ids ----

    /**
     * The two uids of a single chat's id, or null when the id is not two parts joined by ':'.
     * "100:200" gives {100, 200}; a part that is not a number reads as 0.
     */
    private static long[] splitSingleCid(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        String[] parts = cid.split(":");
        if (parts.length != 2) {
            return null;
        }
        return new long[]{parseLong(parts[0]), parseLong(parts[1])};
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static long currentUid() {
        return UserEngineInterface.getInterfaceImpl().getCurrentUid();
    }

    /**
     * The key a chat screen keeps its card view factory of one card type under ("im_rich_text"):
     * the type and the screen's identity, so each screen clears only its own.
     */
    public static String buildCardConfig(String cardType, android.app.Activity activity) {
        return cardType + "@" + System.identityHashCode(activity);
    }

    /** The id of the conversation open right now; null when none is. */
    public static String getCurrentCid() {
        return CurrentUserHolder.getInstance().getCurrentConversationId();
    }

    /**
     * The other user of a single chat's id: of "100:200" read by user 100, 200. A chat with
     * oneself ("100:100") gives that uid. An id that is not a single chat's gives 0.
     */
    public static long getPeerUid(String cid) {
        long[] uids = splitSingleCid(cid);
        if (uids == null) {
            return 0L;
        }
        if (uids[0] == uids[1]) {
            return uids[0];
        }
        return uids[0] == currentUid() ? uids[1] : uids[0];
    }

    /** The id of the other party of a single chat's id, as getPeerUid. */
    public static long parseOrgId(String cid) {
        return getPeerUid(cid);
    }

    /** The peer uid of a single chat's id, as getPeerUid. */
    public static long parseUid(String cid) {
        return getPeerUid(cid);
    }

    /** The peer uid of a single chat's id, as getPeerUid. */
    public static long toUid(String cid) {
        return getPeerUid(cid);
    }

    /** The peer uid of a single chat's id, as getPeerUid. */
    public static long toUserId(String cid) {
        return getPeerUid(cid);
    }

    /** The peer uid of a single chat's id, as getPeerUid. */
    public static long getUidFromCid(String cid) {
        return getPeerUid(cid);
    }

    /** The peer uid of a single chat's id, as getPeerUid. */
    public static long getUidFromConversationId(String cid) {
        return getPeerUid(cid);
    }

    /** The peer uid of a single chat's id, as getPeerUid. */
    public static long getUserIdFromConversation(String cid) {
        return getPeerUid(cid);
    }

    /** Whether the id is a single chat's: two uids joined by ':'. */
    public static boolean isSingleChat(String cid) {
        return splitSingleCid(cid) != null;
    }

    /** As isSingleChat. */
    public static boolean isSingleConversation(String cid) {
        return isSingleChat(cid);
    }

    /** As isSingleChat. */
    public static boolean isOneToOne(String cid) {
        return isSingleChat(cid);
    }

    /** A single chat's id for two uids, the smaller first, so both sides build the same id. */
    public static String buildSingleCid(long uid1, long uid2) {
        return ConversationIdUtils.buildConversationId(uid1, uid2);
    }

    /** As buildSingleCid. */
    public static String buildSingleChatId(long uid1, long uid2) {
        return buildSingleCid(uid1, uid2);
    }

    /** As buildSingleCid. */
    public static String buildSingleConversationId(long uid1, long uid2) {
        return buildSingleCid(uid1, uid2);
    }

    /** As buildSingleCid. */
    public static String buildConversationId(long uid1, long uid2) {
        return buildSingleCid(uid1, uid2);
    }

    /** As buildSingleCid. */
    public static String getSingleConversationId(long uid1, long uid2) {
        return buildSingleCid(uid1, uid2);
    }

    /** As buildSingleCid. */
    public static String toSingleCid(long uid1, long uid2) {
        return buildSingleCid(uid1, uid2);
    }

    /**
     * Shows the user's personal status text in the view, or hides the view when the user has no
     * status.
     */
    public static void showUserStatus(TextView statusView, UserProfileObject profile) {
        if (statusView == null) {
            return;
        }
        PersonStatusObject status = profile != null ? ContactInterface.getInterfaceImpl().getPersonStatusObject(profile) : null;
        if (status == null || TextUtils.isEmpty(status.status)) {
            statusView.setText("");
            statusView.setVisibility(View.GONE);
            return;
        }
        statusView.setText(status.status);
        statusView.setVisibility(View.VISIBLE);
    }

    /** Whether the uid is the signed-in user's. */
    public static boolean isSelf(long uid) {
        return uid == currentUid();
    }

    /** As isSelf(long), for a uid in text; an empty or non-numeric uid is not self. */
    public static boolean isSelf(String uid) {
        long id = TextUtils.isEmpty(uid) ? 0L : parseLong(uid);
        return id != 0L && isSelf(id);
    }

    /** Whether the conversation is a single chat with oneself ("100:100" for user 100). */
    public static boolean isSelfConversation(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        long[] uids = splitSingleCid(conversation.conversationId());
        return uids != null && uids[0] == uids[1] && uids[0] == currentUid();
    }

    // ---- conversation fields ----

    /** The org id from the "orgId" extension; 0 for a null conversation or a missing/bad value. */
    public static long getOrgId(Conversation conversation) {
        if (conversation == null) {
            return 0L;
        }
        String orgId = conversation.extension("orgId");
        return TextUtils.isEmpty(orgId) ? 0L : parseLong(orgId);
    }

    /**
     * The corp id of a conversation's organisation. As for the JS API's getCorpIdByOrgId, the corp
     * is the realm of the signed-in session.
     */
    public static String getCorpId(Conversation conversation) {
        return SessionManager.getInstance().getRealmId();
    }

    /** The corp id of a user's organisation; as getCorpId(Conversation), the realm of the session. */
    public static String getCorpId(String uid) {
        return SessionManager.getInstance().getRealmId();
    }

    /** Keeps the org id in the conversation's "orgId" extension on this device only. */
    public static void setOrgId(Conversation conversation, long orgId) {
        if (conversation == null) {
            return;
        }
        Map<String, String> extension = new HashMap<>();
        extension.put("orgId", String.valueOf(orgId));
        conversation.updateExtensionByKeys(extension, false, null);
    }

    /** As getOrgId. */
    public static long getOrgIdOf(Conversation conversation) {
        return getOrgId(conversation);
    }

    /** As getOrgId. */
    public static long getConversationOrgId(Conversation conversation) {
        return getOrgId(conversation);
    }

    /** As getOrgId. */
    public static long getGroupOrgId(Conversation conversation) {
        return getOrgId(conversation);
    }

    /** The owner's uid; 0 for a null conversation. */
    public static long getOwnerId(Conversation conversation) {
        return conversation == null ? 0L : conversation.getOwnerId();
    }

    /** As getOwnerId. */
    public static long getConversationOwnerId(Conversation conversation) {
        return getOwnerId(conversation);
    }

    /** How many members the conversation has; 0 for a null conversation. */
    public static long getConversationTotal(Conversation conversation) {
        return conversation == null ? 0L : conversation.totalMembers();
    }

    /** Whether the conversation is a group chat (type 2). */
    public static boolean isGroupConversation(Conversation conversation) {
        return conversation != null && conversation.type() == TYPE_GROUP;
    }

    /**
     * Whether the conversation's member list is one of people only, so that it can be preloaded
     * on its own: a group chat, whose robots are listed apart from its members.
     */
    public static boolean isNotIncludeRobot(Conversation conversation) {
        return isGroupConversation(conversation);
    }

    /** Whether the conversation can have a group id: only group chats have one. */
    public static boolean isSupportGroupId(Conversation conversation) {
        return isGroupConversation(conversation);
    }

    /** Whether the conversation is an org group (tag 2). */
    public static boolean isOrgConversation(Conversation conversation) {
        return conversation != null && conversation.tag() == TAG_ORG;
    }

    /**
     * The authenticated organisation shown beside a sender's name in the conversation: the one
     * the sender's profile carries in its org info, or null.
     */
    public static AuthOrgObject getAuthOrg(UserProfileObject profile, Conversation conversation) {
        if (profile == null) {
            return null;
        }
        return AuthOrgObject.fromJson(profile.orgInfoStr);
    }

    /** Whether the conversation is a paid group: its "payGroup" extension is "1". */
    public static boolean isPayGroup(Conversation conversation) {
        return isFlagSet(conversation, "payGroup");
    }

    /** Whether the conversation is a client (customer) group: its "clientGroup" extension is "1". */
    public static boolean isClientGroup(Conversation conversation) {
        return isFlagSet(conversation, "clientGroup");
    }

    /** Whether the conversation is an external one: its extensions mark it as ConversationUtil.isExternalGroup does. */
    public static boolean isExternalConversation(Conversation conversation) {
        return conversation != null && ConversationUtil.isExternalGroup(conversation.extension());
    }

    /** Whether the conversation is a meeting group: its "meetingGroup" extension is "1". */
    public static boolean isMeetingGroup(Conversation conversation) {
        return isFlagSet(conversation, "meetingGroup");
    }

    /** Whether the conversation is a safe group: its "safeGroup" extension is "1". */
    public static boolean isSafeGroup(Conversation conversation) {
        return isFlagSet(conversation, "safeGroup");
    }

    /** Whether the conversation is a group joined with another platform, as InterconnectionHelper reads it. */
    public static boolean isInterconnectionGroup(Conversation conversation) {
        return isGroupConversation(conversation) && InterconnectionHelper.INSTANCE.isInterconnected(conversation);
    }

    /** Whether the link entries are hidden for the conversation: an offline doc group, its "offlineDocGroup" extension is "1". */
    public static boolean isLinkEntryHidden(Conversation conversation) {
        return isFlagSet(conversation, "offlineDocGroup");
    }

    /** Whether the group hides its add-member entry: its "hideAddMember" extension is "1". */
    public static boolean isAddMemberHidden(Conversation conversation) {
        return isFlagSet(conversation, "hideAddMember");
    }

    /** Whether adding members is locked in the group: its "lockAddMember" extension is "1". */
    public static boolean isAddMemberLocked(Conversation conversation) {
        return isFlagSet(conversation, "lockAddMember");
    }

    /** Whether the conversation is an industry group: its "industryGroup" extension is "1". */
    public static boolean isIndustryGroup(Conversation conversation) {
        return isFlagSet(conversation, "industryGroup");
    }

    /** Keeps the group's description in its "groupDesc" extension; null clears it. */
    public static void setGroupDesc(Conversation conversation, String desc) {
        if (conversation != null) {
            conversation.updateExtension("groupDesc", desc == null ? "" : desc);
        }
    }

    /** Whether the conversation is a video conference group: its "videoConfGroup" extension is "1". */
    public static boolean isVideoConfGroup(Conversation conversation) {
        return isFlagSet(conversation, "videoConfGroup");
    }

    /** Whether the conversation is an attendance conversation: its "attendance" extension is "1". */
    public static boolean isAttendanceConversation(Conversation conversation) {
        return isFlagSet(conversation, "attendance");
    }

    /** Groups with more members than this are large groups. */
    private static final int LARGE_GROUP_SIZE = 500;

    /**
     * How many people the picker may add to the conversation: LARGE_GROUP_SIZE less the members it
     * already has, never below 0.
     */
    public static int getChooseLimit(Conversation conversation) {
        return (int) Math.max(0L, LARGE_GROUP_SIZE - getConversationTotal(conversation));
    }

    /** Whether the conversation is a group of more than LARGE_GROUP_SIZE members. */
    public static boolean isLargeGroup(Conversation conversation) {
        return isGroupConversation(conversation) && conversation.totalMembers() > LARGE_GROUP_SIZE;
    }

    /** The conversation's title, followed by the suffix when there is one; null for a null conversation. */
    public static String buildTitle(Conversation conversation, String suffix) {
        String title = getTitle(conversation);
        if (title == null || TextUtils.isEmpty(suffix)) {
            return title;
        }
        return title + suffix;
    }

    /**
     * The uid -> nick map of the given members for an at-broadcast: the nick of the cached profile,
     * else the uid. Handed to the callback at once.
     */
    public static void buildAtMap(Conversation conversation, java.util.List<Long> uids,
            DataCallback2<java.util.HashMap<String, String>> callback) {
        java.util.HashMap<String, String> atMap = new java.util.HashMap<>();
        if (uids != null) {
            for (Long uid : uids) {
                if (uid == null) {
                    continue;
                }
                com.alibaba.android.dingtalk.userbase.model.UserProfileObject profile =
                        com.alibaba.android.dingtalk.userbase.ContactInterface.getInterfaceImpl().getUserProfileFromCache(uid);
                String nick = profile == null ? null : profile.nick;
                atMap.put(String.valueOf(uid), TextUtils.isEmpty(nick) ? String.valueOf(uid) : nick);
            }
        }
        if (callback != null) {
            callback.onDataReceived(atMap);
        }
    }

    private static boolean isFlagSet(Conversation conversation, String key) {
        return conversation != null && TextUtils.equals(conversation.extension(key), "1");
    }

    /** Whether the conversation is a cooperative group (tag 13). */
    public static boolean isCooperativeGroup(Conversation conversation) {
        return conversation != null && conversation.tag() == TAG_COOPERATIVE;
    }

    /** Whether the conversation tag is that of a cooperative group (13). */
    public static boolean isCooperativeGroup(long tag) {
        return tag == TAG_COOPERATIVE;
    }

    /** Whether the conversation tag is that of an org group (2). */
    public static boolean isOrgGroup(long tag) {
        return tag == TAG_ORG;
    }

    /** As isCooperativeGroup. */
    public static boolean isCooperationGroup(Conversation conversation) {
        return isCooperativeGroup(conversation);
    }

    /** Whether a list row hides the member count: only group conversations show one. */
    public static boolean shouldHideCount(Conversation conversation) {
        return !isGroupConversation(conversation);
    }

    /** Whether the extensions carry a group tag config ("groupTagConfig"), as GroupTagManager reads it. */
    public static boolean hasTagExtension(Map<String, String> extension) {
        return extension != null && !TextUtils.isEmpty(extension.get("groupTagConfig"));
    }

    /** Whether the conversation is a group the system made: its "systemGroup" extension is "1". */
    public static boolean isSystemGroup(Conversation conversation) {
        return isFlagSet(conversation, "systemGroup");
    }

    /** Whether the conversation is a notice conversation: its "notice" extension is "1". */
    public static boolean isNotice(Conversation conversation) {
        return isFlagSet(conversation, "notice");
    }

    /**
     * The trailing icon of a list row's title: notice, system group, org group (tag 2) or pinned,
     * checked in that order; 0 for none of them.
     */
    public static int getTagIconRes(Conversation conversation) {
        if (isNotice(conversation)) {
            return R.drawable.m3_ic_conversation_tag_notice;
        }
        if (isSystemGroup(conversation)) {
            return R.drawable.m3_ic_conversation_tag_system;
        }
        if (isOrgConversation(conversation)) {
            return R.drawable.m3_ic_conversation_tag_org;
        }
        if (isPinned(conversation)) {
            return R.drawable.m3_ic_conversation_tag_pinned;
        }
        return 0;
    }

    /** Whether the conversation is pinned to the top of the list. */
    public static boolean isPinned(Conversation conversation) {
        return conversation != null && conversation.getTop() > 0;
    }

    /** Whether the conversation is a single chat (its id holds two uids). */
    public static boolean isSingleConversation(Conversation conversation) {
        return conversation != null && isSingleChat(conversation.conversationId());
    }

    /** List order by pinning: the later pinned (larger top) first, unpinned last. */
    public static int compareTop(Conversation lhs, Conversation rhs) {
        return Long.compare(rhs.getTop(), lhs.getTop());
    }

    /** List order by last change: the most recent first. */
    public static int compareLastTime(Conversation lhs, Conversation rhs) {
        return Long.compare(rhs.getLastModify(), lhs.getLastModify());
    }

    /** Whether the message belongs to the conversation (same conversation id). */
    public static boolean isMessageInConversation(Message message, Conversation conversation) {
        if (message == null || conversation == null || message.conversation() == null) {
            return false;
        }
        return TextUtils.equals(message.conversation().conversationId(), conversation.conversationId());
    }

    /** The peer uid of a single chat's id, as getPeerUid (a system account's chat gives its uid). */
    public static long parseConversationId(String cid) {
        return getPeerUid(cid);
    }

    /** The peer uid of a single chat's id, as getPeerUid. */
    public static long getPeerStaffId(String cid) {
        return getPeerUid(cid);
    }

    /** As buildSingleCid. */
    public static String getSingleCid(long uid1, long uid2) {
        return buildSingleCid(uid1, uid2);
    }

    /** As buildSingleCid, the first uid given as text (a bad one reads as 0). */
    public static String getSingleCid(String uid1, long uid2) {
        return buildSingleCid(TextUtils.isEmpty(uid1) ? 0L : parseLong(uid1), uid2);
    }

    /** Whether the id is not a group's: a single chat's id. */
    public static boolean isNotGroupConversation(String cid) {
        return isSingleChat(cid);
    }

    /** Whether messages of the conversation show their read state: any conversation with an id. */
    public static boolean supportsReadStatus(String cid) {
        return !isInvalidConversationId(cid);
    }

    /** The conversation's id; null for a null conversation. */
    public static String getCid(Conversation conversation) {
        return conversation == null ? null : conversation.conversationId();
    }

    /** The id of a list entry: its conversation's, else the "cid" of its data; null for none. */
    public static String getConversationId(DingtalkConversation conversation) {
        if (conversation == null) {
            return null;
        }
        if (conversation.mConversation != null) {
            return conversation.mConversation.conversationId();
        }
        return conversation.mConversationMap == null ? null : conversation.mConversationMap.get("cid");
    }

    /**
     * The key of a list entry's section: its conversation id and its display type, so one chat
     * shown in two sections (recent, self, recent forward) heads each under its own key.
     */
    public static String buildSectionKey(DingtalkConversation conversation) {
        return getConversationId(conversation) + "_" + (conversation == null ? 0 : conversation.displayType);
    }

    /** Shows the conversation's icon, with its title as the fallback text, in the avatar view. */
    public static void setAvatarFromConversation(Conversation conversation, AvatarImageView avatar) {
        if (conversation == null || avatar == null) {
            return;
        }
        avatar.setAvatar(conversation.title(), conversation.icon());
    }

    /** Shows a group list entry's icon, with its title as the fallback text, in the avatar view. */
    public static void setGroupAvatar(AvatarImageView avatar, DingtalkConversation conversation, AbsListView listView) {
        if (avatar == null || conversation == null) {
            return;
        }
        Conversation c = conversation.mConversation;
        String title = c != null ? c.title() : conversation.title;
        avatar.setAvatar(title, c != null ? c.icon() : null, listView);
    }

    /** The owner's uid as text ("0" for a null conversation). */
    public static String getOwnerUid(Conversation conversation) {
        return String.valueOf(getOwnerId(conversation));
    }

    /** Whether there is a conversation and it is still valid. */
    public static boolean isValidConversation(Conversation conversation) {
        return conversation != null && conversation.isValid();
    }

    /** As isValidConversation. */
    public static boolean isConversationValid(Conversation conversation) {
        return isValidConversation(conversation);
    }

    /** Whether the user may not quit the conversation: one that is no longer in the normal state (disbanded, kicked out, hidden, offline). */
    public static boolean isQuitForbidden(Conversation conversation) {
        return conversation != null && conversation.status() != Conversation.ConversationStatus.NORMAL;
    }

    /** Whether the conversation's messages may be deleted from it: a conversation that is still valid. */
    public static boolean isDeletableConversation(Conversation conversation) {
        return isValidConversation(conversation);
    }

    /** The conversation's title; null for a null conversation. */
    public static String getTitle(Conversation conversation) {
        return conversation == null ? null : conversation.title();
    }

    /** A list entry's title: its own, else its conversation's; null for a null entry. */
    public static String getTitle(DingtalkConversation conversation) {
        if (conversation == null) {
            return null;
        }
        if (!TextUtils.isEmpty(conversation.title)) {
            return conversation.title;
        }
        return getTitle(conversation.mConversation);
    }

    /** As getTitle. */
    public static String getDisplayTitle(DingtalkConversation conversation) {
        return getTitle(conversation);
    }

    /** As getTitle. */
    public static String getConversationTitle(DingtalkConversation conversation) {
        return getTitle(conversation);
    }

    /** Whether it is the special conversation, as SpecialConversationChecker tells it by its id. */
    public static boolean isSpecialConversation(Conversation conversation) {
        return conversation != null && 484737002L == parseConversationId(conversation.conversationId());
    }

    /** The conversation's own space (its "spaceId" extension), or 0 when it has none. */
    public static long getSpaceId(Conversation conversation) {
        return conversation == null ? 0L : NumberUtils.parseLong(conversation.extension("spaceId"), 0L);
    }

    /** Whether files of the conversation may only be downloaded and opened ("file_limited" extension "1"). */
    public static boolean isLimitedFileAccess(Conversation conversation) {
        return conversation != null && TextUtils.equals(conversation.extension("file_limited"), "1");
    }

    /** The key of the conversation in the forward page's selection: its id. */
    public static String getRecipientKey(Conversation conversation) {
        return conversation == null ? null : conversation.conversationId();
    }

    /** The id of the conversation as a picked recipient (MessageRecipientDataObject.fromConversation): its id. */
    public static String getRecipientId(Conversation conversation) {
        return conversation == null ? null : toRecipientId(conversation.conversationId());
    }

    /** Whether the contact pickers opened from chats also offer the phone's local contacts. */
    public static boolean isLocalContactEnabled() {
        return ImSwitchUtils.isSwitchEnabled("im_picker_show_local_contact_android", true);
    }

    /** Whether only local files can be sent in the conversation: the server has blocked its space files. */
    public static boolean isLocalFileOnly(Conversation conversation) {
        return SpaceBlockChecker.getInstance().isBlocked(conversation);
    }

    /**
     * Whether the server has closed the conversation to messages by its advice (its "advise_ban"
     * extension is "1"); this holds for the owner and admins too.
     */
    public static boolean isAdviseBanned(Conversation conversation) {
        return conversation != null && TextUtils.equals(conversation.extension("advise_ban"), "1");
    }

    /**
     * Whether the conversation keeps its voice record entry off: the user may not speak in it
     * (an advise ban, or a words ban on the user).
     */
    public static boolean isVoiceRecordDisabled(Conversation conversation) {
        return isAdviseBanned(conversation) || (conversation != null && conversation.isUserBanWords());
    }

    /** Whether the conversation has tag 16. */
    public static boolean isTag16Conversation(Conversation conversation) {
        return conversation != null && conversation.tag() == TAG_16;
    }

    /** Whether the group is an org group by its "groupType" extension, as ContactSelectUtils reads it. */
    public static boolean isOrgGroup(Conversation conversation) {
        return ContactSelectUtils.isOrgGroup(conversation);
    }

    /** Whether the conversation offers the message menu features (multiple choice) for every message: its "menuFeatures" extension is "1". */
    public static boolean hasMenuFeatures(Conversation conversation) {
        return conversation != null && TextUtils.equals(conversation.extension("menuFeatures"), "1");
    }

    /**
     * Whether the conversation is restricted (view only: no saving, watermarked): its "doc_readonly"
     * extension is "1", as the image preview and file entry read it.
     */
    public static boolean isRestrictedConversation(Conversation conversation) {
        return conversation != null && TextUtils.equals(conversation.extension("doc_readonly"), "1");
    }

    /**
     * Whether anyone in the conversation may share docs into it, whatever their role: so in any
     * conversation that is not a group; in a group the sender's role decides.
     */
    public static boolean canShareDoc(Conversation conversation) {
        return conversation != null && !isGroupConversation(conversation);
    }

    /** Whether owners of cooperative groups may add members (the gray switch ImGrayConfig reads). */
    public static boolean isCooperationAddMemberEnabled() {
        return ImGrayConfig.isCooperationAddMemberEnabled();
    }

    /** The name scheme the IM module uses for the conversation in the given place. */
    public static DingtalkBaseConsts.NAME_SCHEME getNameScheme(Conversation conversation,
            DingtalkBaseConsts.NAME_SCHEME_CATEGORY category) {
        return IMInterface.getInterfaceImpl().getNameScheme(conversation, category);
    }

    /** Whether the group runs as a topic group (replies gather under topics): its "topic" extension is "1". */
    public static boolean isTopicConversation(Conversation conversation) {
        return conversation != null && TextUtils.equals(conversation.extension("topic"), "1");
    }

    /** The conversation with its title and last modification time, as the video opener carries it; null for null. */
    public static ConversationInfo toConversationInfo(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        ConversationInfo info = new ConversationInfo();
        info.conversation = conversation;
        info.title = conversation.title();
        info.timestamp = conversation.getLastModify();
        return info;
    }

    // ---- chat message menu checks ----

    /** Burn-after-reading chats (tag 4) keep no quick reply header in the message menu. */
    public static boolean isQuickReplyDisabled(Conversation conversation) {
        return conversation == null || taurus.ConversationFilter.isBurnChat(conversation);
    }

    /**
     * Whether the user cannot send in the conversation: it is no longer normal (disbanded, left),
     * or the user is muted (all muted and not whitelisted, muted alone, or blacklisted).
     */
    public static boolean isReadOnlyConversation(Conversation conversation) {
        if (conversation == null || conversation.status() != Conversation.ConversationStatus.NORMAL) {
            return true;
        }
        return (conversation.isBanWords() && !conversation.inBanWhite()) || conversation.isUserBanWords()
                || conversation.inBanBlack();
    }

    /** The chat toolbar stays off in a burn-after-reading chat. */
    public static boolean isToolbarDisabled(Conversation conversation) {
        return conversation == null || taurus.ConversationFilter.isBurnChat(conversation);
    }

    /** A DING can be made from a message of any conversation but a burn-after-reading chat. */
    public static boolean isDingEnabled(Conversation conversation) {
        return conversation != null && !taurus.ConversationFilter.isBurnChat(conversation);
    }

    /** A task can be made from a message of any conversation but a burn-after-reading chat. */
    public static boolean isTaskEnabled(Conversation conversation) {
        return conversation != null && !taurus.ConversationFilter.isBurnChat(conversation);
    }

    /**
     * Whether my group nick can't be set in the conversation: it is not a group, or the "show my
     * group nick" switch is off.
     */
    public static boolean isGroupNickDisabled(Conversation conversation) {
        return conversation == null || conversation.type() != 2 || !ImGrayConfig.isShowMyGroupNickEnabled();
    }

    /** A conversation whose messages are not clicked as read: none, or one tagged 8 (Delete only). */
    public static boolean isBlockedConversation(Conversation conversation) {
        return conversation == null || conversation.tag() == 8;
    }

    /**
     * Names of the given members as this conversation shows them in chat, uid -> name. Members
     * without a name are left out; a failed lookup reports its code and reason.
     */
    public static void getUserNames(Conversation conversation, java.util.List<Long> uidList,
            final com.alibaba.wukong.Callback<Map<Long, String>> callback) {
        if (conversation == null || uidList == null || uidList.isEmpty()) {
            callback.onException("400", "conversation or uidList is empty");
            return;
        }
        EduDisplayNames.getDisplayNames(conversation.conversationId(), getOrgId(conversation), uidList,
                getNameScheme(conversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY.CHAT),
                new com.alibaba.wukong.Callback<java.util.List<PatchEntry>>() {
                    @Override
                    public void onSuccess(java.util.List<PatchEntry> result) {
                        Map<Long, String> names = new HashMap<Long, String>();
                        if (result != null) {
                            for (PatchEntry item : result) {
                                if (item != null && item.hasUrl()) {
                                    names.put(item.getEnd(), item.getUrl());
                                }
                            }
                        }
                        callback.onSuccess(names);
                    }

                    @Override
                    public void onProgress(java.util.List<PatchEntry> result, int progress) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                        callback.onException(code, reason);
                    }
                });
    }

    /**
     * Starts a phone call with the members of the conversation. No phone-conference module is in
     * this build, so the request is only logged.
     */
    public static void createCall(String conversationId) {
        TraceUtil.log("ConversationUtils2", "createCall " + conversationId + ": no conference module");
    }

    /** Tells which conversations carry a group tag and which tag text and icon they show. */
    public interface ConversationFilter {
        boolean isEligible(Conversation conversation);

        String getDisplayTag(Conversation conversation);

        /** The tag icon of the conversation; 0 for none. */
        int getIconRes(Conversation conversation);

        /** The tag icon for the conversation's extensions, whatever its type; 0 for none. */
        int getIconResource(Conversation conversation);

        boolean isHidden(Conversation conversation);
    }

    private static ConversationFilter sIconProvider;

    /** Sets the provider of the conversations' group tags (the app sets it at start). */
    public static void setIconProvider(ConversationFilter provider) {
        sIconProvider = provider;
    }

    /** The provider set at start; null before. */
    public static ConversationFilter getIconProvider() {
        return sIconProvider;
    }

    /**
     * The icon shown after the conversation's title: the encrypt icon for an encrypted (safe)
     * conversation, else its tag icon from the icon provider; 0 for none.
     */
    public static int getTitleIconResId(Conversation conversation) {
        if (conversation == null) {
            return 0;
        }
        if (ConversationEncryptChecker.getInstance().isEncrypted(conversation, false)) {
            return ResourceIds.DrawableIds.chat_conv_icon_encrypt;
        }
        return sIconProvider == null ? 0 : sIconProvider.getIconRes(conversation);
    }

    /**
     * Whether the conversation is left out of encryption: it has a "customize" extension or
     * "crypto_excluded" is "1".
     */
    public static boolean isEncryptExcluded(Conversation conversation) {
        return conversation != null && conversation.extension() != null
                && (!TextUtils.isEmpty(conversation.extension("customize")) || "1".equals(conversation.extension("crypto_excluded")));
    }

    /** A group chat may be disbanded by its owner alone. */
    public static boolean canDisband(Conversation conversation, com.alibaba.wukong.im.Member.RoleType roleType) {
        return isGroupConversation(conversation) && roleType == com.alibaba.wukong.im.Member.RoleType.MASTER;
    }

    /** The tag icon of the conversation from the icon provider; 0 for none. */
    public static int getTagIcon(Conversation conversation) {
        return sIconProvider == null || conversation == null ? 0 : sIconProvider.getIconRes(conversation);
    }

    /** The tag icon for the conversation's extensions, whatever its type, from the icon provider; 0 for none. */
    public static int getDefaultTagIcon(Conversation conversation) {
        return sIconProvider == null || conversation == null ? 0 : sIconProvider.getIconResource(conversation);
    }

    /** The conversation's type (1 single, 2 group); 0 for null. */
    public static int getConversationType(Conversation conversation) {
        return conversation == null ? 0 : conversation.type();
    }

    /** Whether the conversation is the file helper: its "scheme" extension opens the file helper page. */
    public static boolean isFileHelper(Conversation conversation) {
        return conversation != null && "https://qr.chat.example/page/fileshelper".equals(conversation.extension("scheme"));
    }

    /** The settings page of the conversation; the file helper and public accounts have their own. */
    public static String getSettingUrl(Conversation conversation) {
        return ConversationSettingsNavigator.SETTINGS_URL;
    }

    /** Whether the file helper opens the native settings page: the "im_native_setting_enabled_android" switch, off unless set. */
    public static boolean isNativeSettingEnabled() {
        return ImSwitchUtils.isSwitchEnabled("im_native_setting_enabled_android", false);
    }

    /** Whether the conversation id names no conversation: empty. */
    public static boolean isInvalidConversationId(String cid) {
        return TextUtils.isEmpty(cid);
    }

    /** The id a group rename applies to: the conversation's own id. */
    public static String getRenameScopeId(Conversation conversation) {
        return conversation == null ? null : conversation.conversationId();
    }

    /**
     * Whether the corp's chats order their "+" panel apps by the new table: a cloud feature switch
     * per corp, off unless set.
     */
    public static boolean isNewOrderEnabled(String corpId) {
        return !TextUtils.isEmpty(corpId)
                && FeatureSwitch.getInstance().isFeatureOpen("im_chat_app_new_order_" + corpId, false);
    }

    /** The group's custom icon: its icon while the icon type is custom, else null. */
    public static String getCustomIcon(Conversation conversation) {
        if (conversation == null || conversation.groupIconType() != Conversation.GroupIconType.CUSTOM.typeValue()) {
            return null;
        }
        return conversation.groupIcon();
    }

    /** The name of the current user's organisation with the id; null when the user is not in it. */
    public static String getOrgName(String orgId) {
        long id = TextUtils.isEmpty(orgId) ? 0L : parseLong(orgId);
        com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject ext =
                UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (id == 0L || ext == null || ext.orgEmployees == null) {
            return null;
        }
        for (com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject employee : ext.orgEmployees) {
            if (employee != null && employee.orgId == id) {
                return employee.orgName;
            }
        }
        return null;
    }

    /** The org id of a strict-org group: its "id" extension, else its "orgId" extension. */
    public static long getStrictOrgId(DingtalkConversation conversation) {
        if (conversation == null || conversation.mConversation == null) {
            return 0L;
        }
        String id = conversation.mConversation.extension("id");
        return TextUtils.isEmpty(id) ? getOrgId(conversation.mConversation) : parseLong(id);
    }

    /** The subtitle the group shows under its title: its "groupSubTitle" extension. */
    public static String getSubtitle(Conversation conversation) {
        return conversation == null ? null : conversation.extension("groupSubTitle");
    }

    /** Whether the group hides its member count: its "hideMemberCount" extension is "1". */
    public static boolean hidesMemberCount(Conversation conversation) {
        return isFlagSet(conversation, "hideMemberCount");
    }

    /** Whether the group's subtitle is hidden: its "hideSubTitle" extension is "1". */
    public static boolean isSubtitleHidden(Conversation conversation) {
        return isFlagSet(conversation, "hideSubTitle");
    }

    /** Whether the org group holds all of the organisation's members: its "allEmployees" extension is "1". */
    public static boolean isAllMembersGroup(Conversation conversation) {
        return isFlagSet(conversation, "allEmployees");
    }

    /**
     * Whether the group is a strict org group, whose members and settings follow the organisation:
     * an org group (tag 2) of interconnection type zero or one.
     */
    public static boolean isStrictOrgGroup(Conversation conversation) {
        return conversation != null && conversation.tag() == TAG_ORG
                && (InterconnectionHelper.INSTANCE.isTypeZeroGroup(conversation.extension())
                || InterconnectionHelper.INSTANCE.isTypeOneGroup(conversation.extension()));
    }

    /**
     * Whether the group's members show in one list only, without the tab that sorts them by
     * organisation: a group that belongs to no organisation.
     */
    public static boolean isSingleListGroup(Conversation conversation) {
        return conversation == null || getOrgId(conversation) <= 0;
    }

    /** Whether the group limits who its members may be: its "restrictedMember" extension is "1". */
    public static boolean isRestrictedMemberGroup(Conversation conversation) {
        return isFlagSet(conversation, "restrictedMember");
    }

    /** Whether members of any organisation may be added to the group: its "orgFree" extension is "1". */
    public static boolean isOrgFreeGroup(DingtalkConversation conversation) {
        return conversation != null && isFlagSet(conversation.mConversation, "orgFree");
    }

    /** Whether the group may be upgraded to a service group: an org group (tag 2). */
    public static boolean isUpgradable(Conversation conversation) {
        return isGroupConversation(conversation) && conversation.tag() == TAG_ORG;
    }

    /** Whether the group is already a service group: its "serviceGroup" extension is "1". */
    public static boolean isUpgraded(Conversation conversation) {
        return isFlagSet(conversation, "serviceGroup");
    }

    /**
     * Lets the current user pick which of their organisations adds members to the group: the only
     * one straight away, a choice among several, an exception when they belong to none or cancel.
     */
    public static void selectOrg(android.app.Activity activity, Conversation conversation,
                                 final DataCallback2 callback, boolean isOwnerWithPermission) {
        com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject ext =
                UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        final java.util.List<com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject> orgs =
                new java.util.ArrayList<>();
        if (ext != null && ext.orgEmployees != null) {
            for (com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject employee : ext.orgEmployees) {
                if (employee != null && employee.orgId > 0L) {
                    orgs.add(employee);
                }
            }
        }
        if (orgs.isEmpty() || activity == null || activity.isFinishing()) {
            callback.onException("-1", "no organisation to add members from");
            return;
        }
        if (orgs.size() == 1) {
            callback.onDataReceived(orgs.get(0).orgId);
            return;
        }
        CharSequence[] names = new CharSequence[orgs.size()];
        for (int i = 0; i < orgs.size(); i++) {
            names[i] = orgs.get(i).orgName;
        }
        final boolean[] chosen = new boolean[1];
        new android.app.AlertDialog.Builder(activity)
                .setItems(names, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        chosen[0] = true;
                        callback.onDataReceived(orgs.get(which).orgId);
                    }
                })
                .setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(android.content.DialogInterface dialog) {
                        if (!chosen[0]) {
                            callback.onException("cancel", "no organisation chosen");
                        }
                    }
                })
                .show();
    }

    // ---- group types ----

    /** Whether the tag names a group type a group can be given: org (2) or cooperative (13). */
    public static boolean isGroupTypeTag(long tag) {
        return tag == TAG_ORG || tag == TAG_COOPERATIVE;
    }

    /** The icon of a group type tag (org, cooperative); 0 for another tag. */
    public static int getTagIcon(long tag, Map<String, String> extension) {
        if (tag == TAG_ORG) {
            return R.drawable.m3_ic_conversation_tag_org;
        }
        if (tag == TAG_COOPERATIVE) {
            return R.drawable.m7_ic_group_type_cooperative;
        }
        return 0;
    }

    /** The icon of a service group. */
    public static int getServiceGroupIcon() {
        return R.drawable.m7_ic_group_type_service;
    }

    /** The icon of a department service group. */
    public static int getDeptServiceIcon() {
        return R.drawable.m7_ic_group_type_dept_service;
    }

    /** The icon of an internal service group. */
    public static int getInternalServiceIcon() {
        return R.drawable.m7_ic_group_type_internal_service;
    }

    /** Whether groups may become cooperative (cross-org) groups: the IM switch "cooperative_group_enable". */
    public static boolean isCooperativeGroupEnabled() {
        return ImGrayConfig.getImBoolean("cooperative_group_enable");
    }

    /**
     * Whether the file helper's settings page opens through its web route rather than the native
     * page (feature "f_im_file_helper_settings_route", off by default).
     */
    public static boolean isSettingsPageRouteEnabled() {
        return FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_file_helper_settings_route", false);
    }

    /**
     * Whether received voice messages of the conversation are left unconverted: no conversation,
     * a notice conversation or a group the system made.
     */
    public static boolean isFilteredConversation(Conversation conversation) {
        return conversation == null || isNotice(conversation) || isSystemGroup(conversation);
    }

    /** Whether the conversation is a group of an organisation's own members (a to-B group): an org group by its "groupType" extension. */
    public static boolean isToBGroup(Conversation conversation) {
        return isGroupConversation(conversation) && ContactSelectUtils.isOrgGroup(conversation);
    }

    /** Whether the conversation is a group of private users (a to-C group): a normal group by its "groupType" extension. */
    public static boolean isToCGroup(Conversation conversation) {
        return isGroupConversation(conversation) && ContactSelectUtils.isNormalGroup(conversation);
    }

    /** Whether the conversation is a group between organisations: an external group. */
    public static boolean isB2BGroup(Conversation conversation) {
        return isGroupConversation(conversation) && isExternalConversation(conversation);
    }

    /** Whether the conversation is a group of an organisation with its customers: a client group. */
    public static boolean isB2CGroup(Conversation conversation) {
        return isGroupConversation(conversation) && isClientGroup(conversation);
    }

    /** Whether the conversation is a common one-to-one service group: its "o2oGroup" extension is "1". */
    public static boolean isO2OCommonGroup(Conversation conversation) {
        return isGroupConversation(conversation) && isFlagSet(conversation, "o2oGroup");
    }

    /**
     * Turns the local conversations into forward-list items, in their order: each valid one goes
     * to {@code out} and {@code byCid}, a single chat's peer id to {@code openIds}. The self chat
     * is left out unless {@code includeSelf}; group chats also go to {@code groups} when
     * {@code includeGroups}.
     */
    public static void collectConversations(List<Conversation> source, boolean includeSelf, boolean includeGroups,
                                            boolean preferRpc, String sectionKey, List<DingtalkConversation> out,
                                            List<Long> openIds, Map<String, DingtalkConversation> byCid,
                                            List<DingtalkConversation> groups) {
        if (source == null) {
            return;
        }
        for (Conversation c : source) {
            if (!isValidConversation(c) || (!includeSelf && isSelfConversation(c))) {
                continue;
            }
            DingtalkConversation item = DingtalkConversation.castToDisplay(c, false);
            if (item == null) {
                continue;
            }
            out.add(item);
            byCid.put(c.conversationId(), item);
            if (c.type() == 1) {
                openIds.add(c.getPeerId());
            } else if (includeGroups && isGroupConversation(c)) {
                groups.add(item);
            }
        }
    }

    // ---- group picking ----

    /** The org id of a listed conversation: its conversation's, else the "orgId" of its data. */
    public static long getOrgId(DingtalkConversation conversation) {
        if (conversation == null) {
            return 0L;
        }
        if (conversation.mConversation != null) {
            return getOrgId(conversation.mConversation);
        }
        String orgId = conversation.mConversationMap == null ? null : conversation.mConversationMap.get("orgId");
        return TextUtils.isEmpty(orgId) ? 0L : parseLong(orgId);
    }

    /**
     * Whether the listed conversation is a cooperative group the org takes part in: its main org
     * or one of the comma-separated "cooperativeOrgIds".
     */
    public static boolean isCooperativeWith(DingtalkConversation conversation, long orgId) {
        if (conversation == null) {
            return false;
        }
        if (conversation.mConversation != null) {
            return isConversationCooperativeWith(conversation.mConversation, orgId);
        }
        Map<String, String> data = conversation.mConversationMap;
        return data != null && String.valueOf(TAG_COOPERATIVE).equals(data.get("tag"))
                && (getOrgId(conversation) == orgId || containsOrg(data.get("cooperativeOrgIds"), orgId));
    }

    /** As isCooperativeWith, for an engine conversation and its extensions. */
    public static boolean isConversationCooperativeWith(Conversation conversation, long orgId) {
        return isCooperativeGroup(conversation)
                && (getOrgId(conversation) == orgId || containsOrg(conversation.extension("cooperativeOrgIds"), orgId));
    }

    private static boolean containsOrg(String orgIds, long orgId) {
        if (TextUtils.isEmpty(orgIds)) {
            return false;
        }
        for (String id : orgIds.split(",")) {
            if (parseLong(id.trim()) == orgId) {
                return true;
            }
        }
        return false;
    }

    /** The recipient id of a conversation in a recipients bar: its conversation id. */
    public static String toRecipientId(String cid) {
        return cid;
    }

    /**
     * The encryption a conversation has: "safeGroup" for a safe group, "secretChat" for a secret
     * chat; null when it is not encrypted.
     */
    public static String getEncryptionType(Conversation conversation) {
        if (conversation == null || !ConversationEncryptChecker.getInstance().isEncrypted(conversation, false)) {
            return null;
        }
        Map<String, String> extension = conversation.extension();
        return extension != null && "1".equals(extension.get("safeGroup")) ? "safeGroup" : "secretChat";
    }

    /** The entries of all that stand for the same conversations as selected (matched by id). */
    public static java.util.List<DingtalkConversation> findSelected(java.util.List<DingtalkConversation> selected,
                                                                    java.util.List<DingtalkConversation> all) {
        java.util.List<DingtalkConversation> found = new java.util.ArrayList<>();
        if (selected == null || all == null) {
            return found;
        }
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (DingtalkConversation conversation : selected) {
            String cid = getConversationId(conversation);
            if (cid != null) {
                ids.add(cid);
            }
        }
        for (DingtalkConversation conversation : all) {
            if (ids.contains(getConversationId(conversation))) {
                found.add(conversation);
            }
        }
        return found;
    }

    /** The group's description, kept in its "groupDesc" extension (as setGroupDesc writes it); null when none. */
    public static String getGroupDesc(Conversation conversation) {
        return conversation == null ? null : conversation.extension("groupDesc");
    }

    /** The name of the current user's organisation the conversation belongs to; null when unknown. */
    public static String getOrgName(Conversation conversation) {
        return getOrgName(String.valueOf(getOrgId(conversation)));
    }

    /** Whether the group can have a group mail address: an org group (tag 2). */
    public static boolean isEmailSupported(Conversation conversation) {
        return isGroupConversation(conversation) && conversation.tag() == TAG_ORG;
    }

    /** Whether the owner may forbid members to add each other as friends: so in any group chat. */
    public static boolean canForbidAddFriend(Conversation conversation) {
        return isGroupConversation(conversation);
    }

    /** Whether members may not add each other as friends: its "addFriendForbidden" extension is "1". */
    public static boolean isAddFriendForbidden(Conversation conversation) {
        return isFlagSet(conversation, "addFriendForbidden");
    }

    /**
     * Whether adding friends is restricted by the group's organisation, whatever the owner sets:
     * its "addFriendRestricted" extension is "1".
     */
    public static boolean isAddFriendRestricted(Conversation conversation) {
        return isFlagSet(conversation, "addFriendRestricted");
    }

    /** Whether members may not chat privately with the owner and admins: its "privateChatForbidden" extension is "1". */
    public static boolean isPrivateChatForbidden(Conversation conversation) {
        return isFlagSet(conversation, "privateChatForbidden");
    }

    /**
     * Whether the group runs in restricted mode: a restricted (view only) conversation, or, when
     * includeMembers is set, a group that limits who its members may be.
     */
    public static boolean isRestrictedMode(Conversation conversation, boolean includeMembers) {
        return isRestrictedConversation(conversation) || (includeMembers && isRestrictedMemberGroup(conversation));
    }

    /**
     * How many organisations take part in a cooperative group: the distinct ids in its
     * "cooperativeOrgIds" extension (comma separated); 0 when none are listed.
     */
    public static int getCooperativeOrgCount(Conversation conversation) {
        String ids = conversation == null ? null : conversation.extension("cooperativeOrgIds");
        if (TextUtils.isEmpty(ids)) {
            return 0;
        }
        java.util.Set<String> orgIds = new java.util.HashSet<>();
        for (String id : ids.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                orgIds.add(id.trim());
            }
        }
        return orgIds.size();
    }
}
