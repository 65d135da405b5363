/*
 * Contract of one conversation object: accessors for its state, local setters, and operations that
 * answer through a Callback. Implementations must also order conversations through compareTo and,
 * being Serializable, hold only serializable fields, or writing one throws
 * NotSerializableException. Every method taking a Callback takes it last except updateSearchable,
 * which takes it first; hide, remove, sync, setTop, updateTag(long) and the other void methods
 * without one give the caller no report of completion. The nested enums give the status, join
 * validation, group icon, lookup source and typing values.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.permission.PermissionObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One chat (single, group, or a parent of other chats): its title, members, settings and
 * extensions, and the listing of its messages.
 */
public interface Conversation extends Comparable<Conversation>, Serializable {

    /**
     * Life state of a conversation on this device.
     */
    enum ConversationStatus {
        /**
         * Each constant's number, kept in mValue and read by typeValue, follows the constructor
         * argument, not declaration order; here the two agree (OFFLINE 0 to QUIT 5), but
         * reordering constants would change ordinal() and leave typeValue() as it is.
         */
        OFFLINE(0),
        NORMAL(1),
        DISBAND(2),
        KICKOUT(3),
        HIDE(4),
        QUIT(5);

        private final int mValue;

        ConversationStatus(int value) {
            mValue = value;
        }

        public int typeValue() {
            return mValue;
        }
    }

    /**
     * Who must approve a join: nobody, or only the owner. The ordinal is the stored value.
     */
    enum JoinValidationType {
        /**
         * By declaration order NONE stores 0, ONLY_MASTER 1 and UNKNOWN 2, so a constant inserted
         * anywhere but the end shifts the stored value of each one after it.
         */
        NONE,
        ONLY_MASTER,
        UNKNOWN
    }

    /**
     * Where a group icon comes from.
     */
    enum GroupIconType {
        /**
         * typeValue gives AUTOMATIC 0, CUSTOM 1 and ENTERPRISE 2; groupIconType() answers a plain
         * int while updateGroupIcon takes the enum itself.
         */
        AUTOMATIC(0),
        CUSTOM(1),
        ENTERPRISE(2);

        private final int mValue;

        GroupIconType(int value) {
            mValue = value;
        }

        public int typeValue() {
            return mValue;
        }
    }

    /**
     * Where a lookup of conversations may read from.
     */
    enum ConversationSourceType {
        DEFAULT,
        FORCE_FROM_LOCAL,
        LOCAL_NOT_EXIST_FROM_SERVER,
        FORCE_FROM_SERVER_COMPENSATION
    }

    /**
     * Start or end of the peer's typing.
     */
    enum TypingCommand {
        /**
         * sendTypingEvent takes one of these with a TypingType, and
         * ConversationChangeListener.onTypingEvent receives the same command and type pair.
         */
        TYPING,
        CANCEL
    }

    /**
     * What the peer is typing.
     */
    enum TypingType {
        TEXT,
        AUDIO,
        IMAGE,
        FILE
    }

    ConversationStatus status();

    JoinValidationType joinValidationType();

    List<PermissionObject> getAllPermission();

    Map<String, String> extension();

    Map<String, String> localExtras();

    Map<String, String> privateExtension();

    Message latestMessage();

    PermissionObject getPermissionObject(String permissionGroup);

    String alias();

    String conversationId();

    String draftMessage();

    String extension(String key);

    String getConfigurationProperty();

    String getEntranceCid();

    String getParentId();

    String groupIcon();

    String icon();

    String localExtras(String key);

    String notificationSound();

    String originalTitle();

    String privateExtension(String key);

    String title();

    boolean getOnlyOwnerModifiable();

    boolean groupIdSearchable();

    boolean hasUnreadAtMeMessage();

    boolean inBanBlack();

    boolean inBanWhite();

    boolean isBanWords();

    boolean isLocalConversation();

    boolean isNotificationEnabled();

    boolean isParent();

    boolean isSyncMarked();

    boolean isUnreadCountFromServer();

    boolean isUserBanWords();

    boolean isValid();

    boolean isVisible();

    boolean titleSearchable();

    int getAtAllType();

    int getBizType();

    int getGroupLevel();

    int getMemberLimit();

    int getReadStatusType();

    int getShowHistoryType();

    int groupIconType();

    int totalMembers();

    int type();

    int unreadMessageCount();

    long banWordsTime();

    long createdAt();

    long getCategoryId();

    long getConfigurationExpireTime();

    long getConfigurationVersion();

    long getEntranceId();

    long getLastModify();

    long getLocalMemberVersion();

    long getOwnerId();

    long getPeerId();

    long getServerMemberVersion();

    /**
     * Answers a long, while setTop and stayOnTop take a boolean; of those two only stayOnTop
     * reports back, with a Long through its callback.
     */
    long getTop();

    long groupId();

    long tag();

    void addUnreadCount(int addCount);

    void checkUpdateConfigInfo();

    void clear(Callback<Void> callback);

    void disband(Callback<Void> callback);

    /**
     * Three booleans sit between baseMessage and limit, in the order isPreviousFetch, includeBase,
     * isOnlyFetchFromLocal, so swapping two still compiles and silently changes the fetch.
     */
    void fetchMessages(Message baseMessage, boolean isPreviousFetch, boolean includeBase, boolean isOnlyFetchFromLocal, int limit, Callback<List<Message>> callback);

    void forceRemoveFromLocal(Callback<Void> callback);

    void genGroupId(Callback<Long> callback);

    void getChildren(Callback<List<Conversation>> callback);

    void getMembers(Callback<List<Member>> callback);

    void getMessage(long messageId, Callback<Message> callback);

    void getMessage(long messageId, boolean refresh, Callback<Message> callback);

    void hide();

    void listLocalMessages(Message cursor, int size, int[] filterTypes, boolean isFirstNewMsg, long messageTime, Callback<List<Message>> callback);

    /**
     * Takes messageType before size, unlike the other listNextLocalMessages forms, which take size
     * second; both are int, so arguments in the other order compile and run with their meanings
     * swapped.
     */
    void listNextLocalMessages(Message message, int messageType, int size, Callback<List<Message>> callback);

    /**
     * The filter's type alone picks between this form, with one int, and the form further down
     * that takes an int[] with the same long messageTime.
     */
    void listNextLocalMessages(Message message, int size, int filterType, long messageTime, Callback<List<Message>> callback);

    void listNextLocalMessages(Message message, int size, int filterTypes, boolean isFirstNewMsg, Callback<List<Message>> callback);

    void listNextLocalMessages(Message message, int size, int[] filterTypes, Callback<List<Message>> callback);

    void listNextLocalMessages(Message message, int size, int[] filterTypes, boolean isFirstNewMsg, Callback<List<Message>> callback);

    void listNextLocalMessages(Message message, int size, int[] filterTypes, long messageTime, Callback<List<Message>> callback);

    void listNextMessages(Message message, boolean isFirstNewMsg, int size, Callback<List<Message>> callback);

    void listNextMessages(Message message, int size, Callback<List<Message>> callback);

    void listNextMessagesAroundAnchor(Message message, boolean isFirstNewMsg, int size, Callback<List<Message>> callback);

    void listPreviousLocalMessages(Message message, int size, int filterType, Callback<List<Message>> callback);

    void listPreviousLocalMessages(Message message, int size, int filterType, boolean isFirstNewMsg, Callback<List<Message>> callback);

    void listPreviousLocalMessages(Message message, int size, int filterTypes, long messageTime, Callback<List<Message>> callback);

    void listPreviousLocalMessages(Message message, int size, int[] filterType, Callback<List<Message>> callback);

    void listPreviousLocalMessages(Message message, int size, int[] filterTypes, boolean isFirstNewMsg, Callback<List<Message>> callback);

    /**
     * Here the long after an int[] filter is senderId, while the listNextLocalMessages form of the
     * same shape reads it as messageTime, so one argument list means different things in the two
     * directions.
     */
    void listPreviousLocalMessages(Message message, int size, int[] filterTypes, long senderId, Callback<List<Message>> callback);

    void listPreviousMessages(Message message, boolean isFirstNewMsg, int size, Callback<List<Message>> callback);

    void listPreviousMessages(Message message, int size, Callback<List<Message>> callback);

    void listPreviousMessagesAroundAnchor(Message message, boolean isFirstNewMsg, int size, Callback<List<Message>> callback);

    void listRpcMessageByContentType(ListMsgReqParam param, Callback<PaginationMessageResObject> callback);

    void listRpcMessages(Message message, int limit, boolean direction, Callback<List<Message>> callback);

    void markSynced();

    void quit(Message message, Callback<Void> callback);

    void quitSilent(Message message, Callback<Void> callback);

    void remove();

    void removeAndClearMessage();

    void removeLocalPreviousMessages(Message message);

    void resetUnreadCount();

    void sendTypingEvent(TypingCommand command, TypingType type);

    void setCid(String newCid);

    void setConfigurationProperty(String configurationProperty);

    void setLastMessage(Message message);

    void setLocalMemberVersion(long version);

    void setOnlyOwnerModifiable(boolean onlyOwner, Callback<Void> callback);

    void setServerMemberVersion(long version);

    void setTop(boolean top);

    void setUnreadCount(int unreadCount);

    void stayOnTop(boolean top, Callback<Long> callback);

    void sync();

    void updateAlias(String alias, Callback<Void> callback);

    void updateAtAllType(int type, Callback<Void> callback);

    void updateAtMeStatus(boolean hasAtMe);

    void updateBanWordsBlacklist(UpdateBanWordsBlacklistObject mabBlack, Callback<Void> callback);

    void updateBanWordsWhitelist(UpdateBanWordsWhitelistObject mabBlack, Callback<Void> callback);

    void updateExtensionByKeys(Map<String, String> extension, Callback<Void> callback);

    void updateExtensionByKeys(Map<String, String> extension, boolean send, Callback<Void> callback);

    void updateGroupIcon(GroupIconType type, String newGroupIcon, Message message, Callback<GroupIconObject> callback);

    void updateGroupLevel(int level, Callback<Void> callback);

    void updateIcon(String newIcon, Message message, Callback<Void> callback);

    void updateJoinValidationType(JoinValidationType validationType, Callback<Void> callback);

    void updateLastMessage(Message message, boolean force);

    void updateLastModifyTime(long modifyTime);

    /**
     * updateLocalExtras(Map) and updateLocalExtrasByKeys(Map) take the same argument and differ
     * only in name, so calling the wrong one compiles; only the ByKeys name also has a form with a
     * callback.
     */
    void updateLocalExtras(Map<String, String> extension);

    void updateLocalExtras(String key, String value);

    void updateLocalExtrasByKeys(Map<String, String> extension);

    void updateLocalExtrasByKeys(Map<String, String> localExtras, Callback<Void> callback);

    void updateMemberLimit(int limit, Callback<Void> callback);

    void updateMemberRoles(List<Long> uids, List<Message> messages, Member.RoleType roleType, Callback<Void> callback);

    void updateOwner(long ownerId, Message message, Callback<Void> callback);

    void updatePermission(PermissionObject permissionObject, Callback<Void> callback);

    void updatePrivateExtension(String key, String value);

    void updateReadStatusType(int type, Callback<Void> callback);

    void updateToVisible();

    List<String> getAdmins();

    void listUserBanModel(Callback<List<UserBanObject>> callback);

    void updateBanWords(boolean ban, Message message, Callback<Void> callback);

    void updateDraftMessage(String draftMessage);

    void updateExtension(String key, String value);

    void updateExtension(Map<String, String> extension);

    void updateExtensionByKeys(Map<String, String> extension);

    /**
     * Both updateGroupIcon forms answer a GroupIconObject; this one takes its inputs as one
     * UpdateGroupIconParams instead of a type, an icon string and a message.
     */
    void updateGroupIcon(UpdateGroupIconParams updateGroupIconParams, Callback<GroupIconObject> callback);

    void updateNotification(boolean enable, Callback<Void> callback);

    void updateNotificationSound(String sound);

    /**
     * The two flags come in the order groupIdSearchable, then titleSearchable, matching the
     * getters of those names.
     */
    void updateSearchable(Callback<Void> callback, boolean groupIdSearchable, boolean titleSearchable);

    void updateShowHistoryType(int type, Callback<Void> callback);

    void updateTag(long tag);

    void updateTag(long tag, Callback<Void> callback);

    /**
     * Like updateIcon, updateOwner, updateBanWords and the enum form of updateGroupIcon, takes a
     * Message along with the new value.
     */
    void updateTitle(String title, Message message, Callback<Void> callback);

    void removeBurnChatAndClearMsg(boolean remBurnChat, Callback<Void> callback);
}
