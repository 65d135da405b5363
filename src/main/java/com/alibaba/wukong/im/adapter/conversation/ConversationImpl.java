/*
 * Adapts an AIMConversation from the native engine to the Conversation interface. Most read
 * accessors return fields of the wrapped object directly: title, unread count, permissions, ban
 * state and extensions. Writes go through the conversation, group, message or RPC service, which
 * is fetched from AimServiceManager on each call. Most writers report "400" when their service is
 * absent; otherwise they forward the SDK listener's success, or its AIMError through
 * AccountManager.onError. Message listing converts AIMMessage lists with MessageConverter2 and
 * strips the cursor message with trimDupMessage. The fields peerId, mTag and sFixTopConvSortBug
 * hold lazily derived values, and many interface methods are empty or return fixed defaults.
 */
package com.alibaba.wukong.im.adapter.conversation;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMConvServiceCompleteListener;
import com.alibaba.android.ark.AIMConvSetTopListener;
import com.alibaba.android.ark.AIMConvStatus;
import com.alibaba.android.ark.AIMConvType;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMGroupGetSilencedInfoListener;
import com.alibaba.android.ark.AIMGroupLeave;
import com.alibaba.android.ark.AIMGroupListAllMemberListener;
import com.alibaba.android.ark.AIMGroupMember;
import com.alibaba.android.ark.AIMGroupPermission;
import com.alibaba.android.ark.AIMGroupService;
import com.alibaba.android.ark.AIMGroupSetMemberPermission;
import com.alibaba.android.ark.AIMGroupSetOwner;
import com.alibaba.android.ark.AIMGroupSilencedInfo;
import com.alibaba.android.ark.AIMGroupSilencedStatus;
import com.alibaba.android.ark.AIMGroupUpdateAdmins;
import com.alibaba.android.ark.AIMGroupUpdateIcon;
import com.alibaba.android.ark.AIMGroupUpdateListener;
import com.alibaba.android.ark.AIMGroupUpdateSilenceAll;
import com.alibaba.android.ark.AIMGroupUpdateSilencedBlackList;
import com.alibaba.android.ark.AIMGroupUpdateSilencedWhiteList;
import com.alibaba.android.ark.AIMGroupUpdateTitle;
import com.alibaba.android.ark.AIMGroupUserInfo;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgContentFilter;
import com.alibaba.android.ark.AIMMsgFilter;
import com.alibaba.android.ark.AIMMsgGetLocalMsgsListener;
import com.alibaba.android.ark.AIMMsgGetMsgListener;
import com.alibaba.android.ark.AIMMsgListLocalMsgsListener;
import com.alibaba.android.ark.AIMMsgListNextMsgsListener;
import com.alibaba.android.ark.AIMMsgListPreviousMsgsListener;
import com.alibaba.android.ark.AIMMsgService;
import com.alibaba.android.ark.AIMRpcRequestListener;
import com.alibaba.android.ark.AIMRpcService;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.GroupIconObject;
import com.alibaba.wukong.im.ListMsgReqParam;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.PaginationMessageResObject;
import com.alibaba.wukong.im.UpdateBanWordsBlacklistObject;
import com.alibaba.wukong.im.UpdateBanWordsWhitelistObject;
import com.alibaba.wukong.im.UpdateGroupIconParams;
import com.alibaba.wukong.im.UserBanObject;
import com.alibaba.wukong.im.adapter.MessageDelegate;
import com.alibaba.wukong.im.adapter.member.MemberImpl;
import com.alibaba.wukong.im.adapter.user.UserImpl;
import com.alibaba.wukong.im.category.CategoryObject;
import com.alibaba.wukong.im.context.IMModule;
import com.alibaba.wukong.im.permission.PermissionObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import taurus.AimServiceManager;
import taurus.AppContext3;
import taurus.ResourceIds3.StringResIds;
import taurus.AccountManager;
import taurus.ModelConverter2;
import taurus.ConversationCache2;
import taurus.ConversationComparator;
import taurus.ReceiveFilterRegistry;
import taurus.ConvLastMsgCache;
import taurus.ConversationUtils4;
import taurus.RecallConfig;
import taurus.MessageConverter2;
import taurus.ConfigService2;
import taurus.EventReporter;
import taurus.ConfigHelper3;
import taurus.ErrorLogger;
import taurus.ModuleCenter;
import taurus.ConversationListenerRegistry;
import taurus.ConversationUtils5;
import taurus.MessageHandlerPlugin;
import taurus.PluginManager4;
import taurus.HttpHeaders;
import taurus.CodecFactory;

public class ConversationImpl implements Conversation {
    /**
     * Anchor time passed to the forward local and remote queries when no cursor message is given.
     */
    private static final long LIST_NEXT_MESSAGE_AFTER_TIME       = 0L;
    /**
     * Anchor time passed to the backward queries (GetLocalMessages with forward=false,
     * ListPreviousLocalMsgs) when no cursor message is given.
     */
    private static final long LIST_PREVIOUS_MESSAGE_BEFORE_TIME = -1L;
    private static final String TAG = "ConversationImpl";
    /**
     * Shared by every instance; compareTo delegates all ordering to it.
     */
    private static ConversationComparator comparator = new ConversationComparator();
    /**
     * Extension key that updateTag writes and tag() reads before falling back to the
     * conversation's own biz type. It is public and not final, so reassigning it changes both
     * sides at once.
     */
    public static String CONVERSATION_EXTENSION_KEY_WITH_TAG = "biz_type" ;

    /**
     * Volatile so a wrapper swapped in by setAimConversation on one thread is seen by readers on
     * others. createFrom never passes null and setAimConversation ignores null, so most getters
     * dereference it without a check.
     */
    private volatile AIMConversation aimConversation;
    /**
     * Cache for getPeerId, where 0 means not yet resolved. It is not reset when setAimConversation
     * swaps the wrapped object.
     */
    private long peerId = 0;
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private String mConfigurationProperty;
    /**
     * Cached result of tag(), where -1 means not yet resolved. updateTag and both updateTag
     * overloads overwrite it directly, and later tag() calls then skip the list checks.
     */
    private long mTag = -1;
    /**
     * Process-wide tri-state flag: null until the first getLastModify call reads the config, then
     * fixed for all instances for the rest of the process.
     */
    private static Boolean sFixTopConvSortBug = null;

    /**
     * Returns null both for a null input and for a conversation that ReceiveFilterRegistry
     * rejects, so callers must null-check the result. The registry is given the finished wrapper,
     * so it can use any accessor on it.
     */
    public static ConversationImpl createFrom(AIMConversation aimConversation) {
        if (aimConversation == null) {
            return null;
        }
        ConversationImpl conversationImpl = new ConversationImpl(aimConversation);
        if(!ReceiveFilterRegistry.isFiltered(conversationImpl)) {
            return conversationImpl;
        }
        return null;
    }

    /**
     * Does not check its argument; only createFrom guarantees a non-null wrapped object.
     */
    protected ConversationImpl(AIMConversation aimConversation) {
        this.aimConversation = aimConversation;
    }

    public AIMConversation getAimConversation() {return aimConversation;}

    /**
     * A null argument is ignored so the wrapper always keeps its last object. Cached peerId and
     * mTag are not recomputed for the new object.
     */
    public void setAimConversation(AIMConversation aimConversation) {
        if (aimConversation == null) return;
        this.aimConversation = aimConversation;
    }

    @Override
    public String alias() {
        return null;
    }

    /**
     * Returns the status of the first member permission whose group is "atAllPermission", the same
     * group updateAtAllType writes. It returns 0 when there is no wrapped object, the permission
     * list is empty, or nothing matches.
     */
    @Override
    public int getAtAllType() {
        if (aimConversation != null && !AccountManager.isEmpty(aimConversation.memberPermissions)) {
            for (AIMGroupPermission permission : aimConversation.memberPermissions) {
                if ("atAllPermission".equals(permission.permissionGroup)) {
                    return permission.status;
                }
            }
        }
        return 0;
    }

    /**
     * Same lookup as getAtAllType, but for the "disableRead" group that updateReadStatusType
     * writes; 0 when absent.
     */
    @Override
    public int getReadStatusType() {
        if (aimConversation != null && !AccountManager.isEmpty(aimConversation.memberPermissions)) {
            for (AIMGroupPermission permission : aimConversation.memberPermissions) {
                if ("disableRead".equals(permission.permissionGroup)) {
                    return permission.status;
                }
            }
        }
        return 0;
    }

    @Override
    public long getCategoryId() {
        // 置顶强制放到第一个分类
        if (getTop() > 0) {
            return 1;
        }

        // -1 from the cache means no entry, so only then is the id read from the private
        // extension.
        long cachedId = ConversationCache2.getInstance().getCachedCategoryId(conversationId());
        if (cachedId != -1) {
            return cachedId;
        }

        // An empty or non-numeric "category_id" in the user extension yields category 0 rather
        // than an exception.
        String cidStr = privateExtension("category_id");
        if (TextUtils.isEmpty(cidStr)) {
            return 0;
        }
        long cid = 0;
        try {
            cid = Long.parseLong(cidStr);
        } catch (Exception e) {
            return 0;
        }
        // A non-zero id is only validated when the category map is non-empty. For example, id 5
        // with categories {1, 2} logs an error and returns 0, while id 5 with an empty map is
        // returned as 5 unchecked.
        if (cid != 0) {
            Map<Long, CategoryObject> categories = ModuleCenter.getInstance().getCategoryManager().getCategories();
            if (categories.size() != 0) {
                CategoryObject category = categories.get(cid);
                if (category == null) {
                    ErrorLogger.error(TAG, "cid:" + conversationId() + ", categoryId:" + cid);
                    return 0;
                }
            }
        }
        return cid;
    }

    @Override
    public void getChildren(Callback<List<Conversation>> callback) {

    }

    @Override
    public String getConfigurationProperty() {
        return mConfigurationProperty;
    }

    @Override
    public void setConfigurationProperty(String configurationProperty){
        mConfigurationProperty = configurationProperty;
    }

    @Override
    public long getConfigurationVersion(){
        return 0L;
    }

    @Override
    public long getConfigurationExpireTime(){
        return 0L;
    }

    @Override
    public void checkUpdateConfigInfo(){}

    /**
     * The entrance cid is built from the entrance id and the current user id. It is only built
     * when ConversationUtils5 accepts the entrance id; otherwise the result is null.
     */
    @Override
    public String getEntranceCid() {
        if (ConversationUtils5.hasEntrance(getEntranceId())) {
            return AccountManager.buildCid(getEntranceId(),AccountManager.getUserId(),false);
        }
        return null;
    }

    /**
     * Parses parentId as a long. A null or non-numeric parentId makes Long.parseLong throw, which
     * is caught and yields 0.
     */
    @Override
    public long getEntranceId() {
        try {
            return Long.parseLong(getParentId());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reflects the group-wide silenceAll flag; updateBanWords also sets this flag locally after a
     * successful request.
     */
    @Override
    public boolean isBanWords() {
        if (aimConversation != null && aimConversation.silenceAll) return true;
        return false;
    }

    /**
     * Inverse of the mute flag that updateNotification sets through Mute(!enable). It dereferences
     * the wrapped object without a null check.
     */
    @Override
    public boolean isNotificationEnabled() {
        return !aimConversation.getMuteNotification();
    }


    @Override
    public boolean isUserBanWords() {
        // The engine's server clock is preferred; device time is used when there is no engine or
        // it reports 0. Example: blacklisted with silencedEndtime 1000 and server time 900 gives
        // true; at time 1100 the personal ban has ended and the group-wide check decides.
        long serverTime = 0;
        if (AIMEngine.GetAIMEngine()!=null)
             serverTime = AIMEngine.GetAIMEngine().GetServerTimeClock();
        if (serverTime == 0) {
            serverTime = System.currentTimeMillis();
        }
        if (inBanBlack() && banWordsTime() > serverTime) return true;//如果你被禁言，并且禁言时间还没有到
        if (isBanWords()) {                      //如果全员禁言
            return !inBanWhite();  //不在白名单单里，发表你也会失败。
        }
        return false;

    }

    /** 是否在黑名单 */
    @Override
    public boolean inBanBlack() {
        if (aimConversation != null && aimConversation.silencedStatus == AIMGroupSilencedStatus.GROUP_SILENCE_STATUS_IN_BLACKLIST) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Only the exact whitelist status counts; a null wrapped object gives false.
     */
    @Override
    public boolean inBanWhite() {
        if (aimConversation != null && aimConversation.silencedStatus == AIMGroupSilencedStatus.GROUP_SILENCE_STATUS_IN_WHITELIST) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Conversation.JoinValidationType joinValidationType() {
        // The status of the first "joinGroupVerification" permission is used as an index into
        // JoinValidationType.values(), mirroring updateJoinValidationType, which writes ordinal().
        // Example: status 1 returns values()[1]; a status at or past the array length leaves
        // UNKNOWN.
        JoinValidationType type = Conversation.JoinValidationType.UNKNOWN;
        if (aimConversation != null && !AccountManager.isEmpty(aimConversation.memberPermissions)) {
            Conversation.JoinValidationType[] values = Conversation.JoinValidationType.values();
            for (AIMGroupPermission permission : aimConversation.memberPermissions) {
                if ("joinGroupVerification".equals(permission.permissionGroup)) {
                    if (permission.status < values.length) {
                        type = values[permission.status];
                    }
                    break;
                }
            }
        }
        return type ;
    }

    @Override
    public boolean isLocalConversation() {
        return false;
    }

    /**
     * Fixed answers: conversations here are never local-only, always count as synced, and never
     * report a server-side unread count.
     */
    @Override
    public boolean isSyncMarked() {
        return true;
    }

    @Override
    public boolean isUnreadCountFromServer() {
        return false;
    }

    @Override
    public void markSynced() {

    }

    @Override
    public String notificationSound() {
        return null;
    }

    /**
     * Validity only requires a non-empty conversation id; status plays no part.
     */
    @Override
    public boolean isValid() {
        if (TextUtils.isEmpty(conversationId())) {
            return false;
        }
        return true;
    }

    /**
     * Only CONV_STATUS_NORMAL counts as visible, so offline, dismissed and kicked conversations
     * are all hidden by this test.
     */
    @Override
    public boolean isVisible() {
        return aimConversation.getStatus() == AIMConvStatus.CONV_STATUS_NORMAL;
    }


    @Override
    public void setCid(String newCid) {
    }

    @Override
    public void updateToVisible() {

    }

    @Override
    public long getLastModify() {
        // The config is read once per process. Its default is true when the config service exists,
        // and the flag is false when there is none. With the flag on, the result is the larger of
        // topRank and modify time; for example, topRank 2000 and modifyTime 1500 give 2000, so a
        // topped conversation sorts by its rank.
        if (sFixTopConvSortBug == null) {
            ConfigService2 configService2 = IMModule.getInstance().getService(ConfigService2.class);
            if (configService2 != null) {
                sFixTopConvSortBug = configService2.getBoolean("fix_top_conv_sort_bug", true);
            } else {
                sFixTopConvSortBug = false;
            }
        }
        if (sFixTopConvSortBug) {
            return Math.max(aimConversation.topRank, aimConversation.getModifyTime());
        } else {
            return aimConversation.getModifyTime();
        }
    }

    @Override
    public void updateMemberLimit(int limit, Callback<Void> callback) {

    }

    @Override
    public int getGroupLevel() {
        return 0;
    }

    @Override
    public void updateGroupLevel(int level, Callback<Void> callback) {

    }

    @Override
    public int getMemberLimit() {
        return aimConversation.getMemberLimit();
    } //群成员上限

    /**
     * Any non-zero status of "groupAdminPermission" means true, matching setOnlyOwnerModifiable,
     * which writes 1 or 0.
     */
    @Override
    public boolean getOnlyOwnerModifiable() {
        if (aimConversation != null && !AccountManager.isEmpty(aimConversation.memberPermissions)) {
            for (AIMGroupPermission permission : aimConversation.memberPermissions) {
                if ("groupAdminPermission".equals(permission.permissionGroup)) {
                    return permission.status != 0;
                }
            }
        }
        return false;
    }

    @Override
    public long getLocalMemberVersion() {
        return 0L;
    }

    @Override
    public void setLocalMemberVersion(long version) {
    }

    /**
     * Parses the owner's uid string through AccountManager; a missing owner uid gives 0.
     */
    @Override
    public long getOwnerId() {
        AIMUserId uid = aimConversation.getOwnerUid();
        return uid != null ? AccountManager.parseUid(uid.getUid()) : 0;
    }

    /**
     * Raw parent id; getEntranceId parses it as a number.
     */
    @Override
    public String getParentId() {
        return aimConversation.parentId;
    }

    @Override
    public long getPeerId() {
        // Only a conversation with exactly two user ids has a peer. The one that is not the
        // current user is chosen: ids [7, 9] with current user 9 give 7, and with current user 7
        // give 9. A result of 0 is not cached, so it is recomputed on each call.
        if (peerId != 0) return peerId;
        List<AIMUserId> uids = aimConversation.getUserids();
        if (AccountManager.isEmpty(uids) || uids.size() != 2) {
            return 0;
        }

        // 单聊中不是当前用户的一方即为对方
        long currentUserId = AccountManager.parseUid(uids.get(0).getUid());
        if (currentUserId != AccountManager.getUserId()) {
            peerId = currentUserId;
        } else {
            peerId = AccountManager.parseUid(uids.get(1).getUid());
        }
        return peerId;
    }

    @Override
    public long getServerMemberVersion() {
        return 0L;
    }

    @Override
    public void setServerMemberVersion(long version) {
    }

    @Override
    public int getShowHistoryType() {
        return 0;
    }

    /**
     * A positive top rank also forces getCategoryId to 1.
     */
    @Override
    public long getTop() {
        return aimConversation.getTopRank();
    }

    /**
     * Changes only the local redPoint field; no service is told, so the next refresh of the
     * wrapped object may replace it.
     */
    @Override
    public void addUnreadCount(int addCount) {
        aimConversation.redPoint+=addCount;
    }

    @Override
    public boolean hasUnreadAtMeMessage() {
        return false;
    }

    @Override
    public void updateAtMeStatus(boolean hasAtMe) {
    }

    /**
     * Ban end time compared against the server clock in isUserBanWords; 0 without a wrapped
     * object.
     */
    @Override
    public long banWordsTime() {
        return aimConversation==null?0:aimConversation.silencedEndtime;
    }

    /**
     * Clears the conversation's messages through the conversation service; the callback gets null
     * on success or the mapped AIMError.
     */
    @Override
    public void clear(final Callback<Void> callback) {
        final AIMConvService service = AimServiceManager.Companion.getMultiConvService().getConvService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        service.Clear(conversationId(), new AIMConvServiceCompleteListener() {
            @Override
            public void OnSuccess() {
                CallbackUtils.onSuccess(callback, null);
            }
            @Override
            public void OnFailure(AIMError aimError) {
                AccountManager.onError(callback, aimError);
            }
        });

    }

    @Override
    public String conversationId() {
        return aimConversation.getCid();
    }

    @Override
    public long createdAt() {
        return aimConversation.getCreatedAt();
    }

    /**
     * Dismisses the group, then reports the outcome. The callback is always invoked before the
     * event report on both success and failure.
     */
    @Override
    public void disband(final Callback<Void> callback) {
        final AIMGroupService service = AimServiceManager.Companion.getMultiConvService().getGroupService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        service.Dismiss(conversationId(), new AIMGroupUpdateListener() {
            @Override
            public void OnSuccess() {
                CallbackUtils.onSuccess(callback, null);
                reportDisbandGroup(true);
            }
            @Override
            public void OnFailure(AIMError aimError) {
                AccountManager.onError(callback, aimError);
                reportDisbandGroup(false);
            }
        });
    }

    /**
     * Skipped when no EventReporter is registered. The event carries the cid, a localized label
     * and "operateSuccess" as "true" or "false".
     */
    private void reportDisbandGroup(boolean success) {
        EventReporter eventReporter = IMModule.getInstance().getService(EventReporter.class);
        if (eventReporter != null) {
            Map<String, String> paramMap = new HashMap<>(4);
            paramMap.put("operateSuccess", String.valueOf(success));
            eventReporter.report("DisbandGroup", conversationId(),
                    AppContext3.context.getString(StringResIds.GroupStrings.disband_group),
                    paramMap);
        }
    }

    @Override
    public String draftMessage() {
       return aimConversation.getDraft();
    }

    /**
     * Lazily installs an empty map on the wrapped object and returns that same map. Callers such
     * as genGroupId and updateSearchable can therefore putAll into it and change the
     * conversation's own extension.
     */
    @Override
    public Map<String, String> extension() {
       if (aimConversation.getExtension() == null) {
           aimConversation.extension = new HashMap<>();
       }
       return aimConversation.getExtension();

    }

    @Override
    public String extension(String key) {
        // The "icon" key is routed to icon() so its fallback to "groupDefaultIcon" applies. Other
        // keys read the map without creating it and give null when it is absent.
        if (TextUtils.equals(key, "icon")) {
            return icon();
        }
        Map<String, String> extension = aimConversation.getExtension();
        return extension != null ? extension.get(key) : null;
    }


    @Override
    public void forceRemoveFromLocal(Callback<Void> callback) {

    }

    /**
     * Returns the wrapped local extension map itself, which may be null; tag() writes degrade
     * markers into it.
     */
    @Override
    public Map<String, String> localExtras() {
        return aimConversation.getLocalExtension();
    }

    @Override
    public String localExtras(String key) {
        HashMap<String, String> localExtension = aimConversation.getLocalExtension();
        return localExtension != null ? localExtension.get(key) : null;
    }

    @Override
    public void removeLocalPreviousMessages(Message message) {

    }

    /**
     * Sends a single entry as fire-and-forget with a null listener; a missing service silently
     * drops the update.
     */
    @Override
    public void updateLocalExtras(String key, String value) {
        AIMConvService service = AimServiceManager.Companion.getMultiConvService().getConvService();
        if(service == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        service.UpdateLocalExtension(conversationId(), map, null);
    }

    @Override
    public void updateLocalExtras(Map<String, String> extension) {
        AIMConvService service = AimServiceManager.Companion.getMultiConvService().getConvService();
        if(service == null) {
            return;
        }
        // The caller's map is copied into a new HashMap, the type the service takes, before the
        // fire-and-forget call.
        service.UpdateLocalExtension(conversationId(), new HashMap<String, String>(extension), null);
    }

    @Override
    public void updateLastModifyTime(long modifyTime) {

    }

    @Override
    public void updateLastMessage(Message message, boolean force) {

    }

    /**
     * Same copy-and-send as updateLocalExtras, but through UpdateLocalExtensionByKeys; a missing
     * service drops it silently.
     */
    @Override
    public void updateLocalExtrasByKeys(Map<String, String> extension) {
        AIMConvService service = AimServiceManager.Companion.getMultiConvService().getConvService();
        if(service == null) {
            return;
        }
        service.UpdateLocalExtensionByKeys(conversationId(), new HashMap<String, String>(extension), null);
    }

    @Override
    public void updateLocalExtrasByKeys(Map<String, String> localExtras, Callback<Void> callback) {
    }

    /**
     * The per-user extension map; getCategoryId reads "category_id" from it.
     */
    @Override
    public Map<String, String> privateExtension() {
        return aimConversation.getUserExtension();
    }

    @Override
    public String privateExtension(String key) {
        HashMap<String, String> userExtension = aimConversation.getUserExtension();
        return userExtension != null ? userExtension.get(key) : null;
    }

    @Override
    public void updatePrivateExtension(String key, String value) {

    }

    /**
     * The group id arrives only through an extension change, not through the RPC result. A
     * listener is registered before the searchable request so that a change arriving while the
     * request is in flight is caught. On the matching conversation it merges the new extension,
     * answers with groupId() and rebroadcasts the change. If the request fails, the listener is
     * removed and the error forwarded.
     */
    @Override
    public void genGroupId(final Callback<Long> callback) {
        final ConversationChangeListener listener =  new ConversationChangeListener() {
            @Override
            public void onExtensionChanged(List<Conversation> conversations) {
                for(Conversation c : conversations){
                    if(!TextUtils.equals(ConversationImpl.this.conversationId(),c.conversationId())){
                        continue;
                    }
                    // The listener removes itself before the rebroadcast below, so
                    // notifyExtensionChanged does not deliver the same change back into it.
                    ConversationListenerRegistry.removeListener(this);
                    ConversationImpl.this.extension().putAll(c.extension());
                    callback.onSuccess(ConversationImpl.this.groupId());
                    ConversationListenerRegistry.notifyExtensionChanged(c);
                    break;
                }
            }
        };

        ConversationListenerRegistry.addListener(listener);

        // Success is deliberately empty here: the result reaches the callback only through the
        // listener above.
        setGroupSearchable(true, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onProgress(Void data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                ConversationListenerRegistry.removeListener(listener);
                CallbackUtils.onException(callback, code, reason);
            }
        });
    }

    /**
     * Single chats are answered locally from the two user ids; groups query the group service.
     * Local members get only a uid and the ORDINARY role.
     */
    @Override
    public void getMembers(final Callback<List<Member>> callback) {
        if (aimConversation.getType() == AIMConvType.CONV_TYPE_SINGLE) {
            List<AIMUserId> user_ids = aimConversation.getUserids();
            List<Member> members = new ArrayList<Member>(user_ids.size());

            for (AIMUserId user_id : user_ids) {
                long uid = AccountManager.parseUid(user_id.getUid());
                if (uid > 0) {
                    MemberImpl member = new MemberImpl();
                    member.mUser = new UserImpl(uid);
                    member.mRoleType = Member.RoleType.ORDINARY;
                    members.add(member);
                }
            }

            // Both sides must parse to a positive uid. For example, ids ["5", "0"] yield one
            // member and the "101001" error.
            if (members.size() >= 2) {
                CallbackUtils.onSuccess(callback, members);
            } else {
                CallbackUtils.onException(callback, "101001", "error member size");
            }
        } else {
            final AIMGroupService service = AimServiceManager.Companion.getMultiConvService().getGroupService();
            if (service == null) {
                CallbackUtils.onException(callback, "400", "service is null");
                return;
            }
            service.ListAllMembers(conversationId(), new AIMGroupListAllMemberListener() {
                // The cached local list is ignored, so the callback fires once with the refreshed
                // list from OnRefresh.
                @Override
                public void OnLocal(ArrayList<AIMGroupMember> aimGroupMembers) {
                }

                @Override
                public void OnRefresh(ArrayList<AIMGroupMember> aimGroupMembers) {
                    List<Member> convertMembers = new ArrayList<>(aimGroupMembers.size());
                    for (AIMGroupMember aimGroupMember : aimGroupMembers) {
                        convertMembers.add(ModelConverter2.convertMember(aimGroupMember));
                    }
                    CallbackUtils.onSuccess(callback, convertMembers);
                }

                @Override
                public void OnFailure(AIMError aimError) {
                    AccountManager.onError(callback, aimError);
                }
            });
        }
    }

    /**
     * The numeric id is sent as a string. A null AIMMessage produces a null delegate, which is
     * still passed to the first MessageHandlerPlugin (if any) and then delivered as success.
     */
    @Override
    public void getMessage(long messageId, final Callback<Message> callback) {
        final AIMMsgService service = AimServiceManager.Companion.getMultiConvService().getMsgService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        service.GetMessage(conversationId(), String.valueOf(messageId), new AIMMsgGetMsgListener() {
            @Override
            public void OnSuccess(AIMMessage aimMessage) {
                MessageDelegate delegate = null;
                if (aimMessage != null)
                    delegate = MessageDelegate.Companion.createDelegate(aimMessage);
                List<MessageHandlerPlugin> plugins = PluginManager4.getInstance().getPlugins(MessageHandlerPlugin.class);
                if (plugins!=null && plugins.size()>0)
                     plugins.get(0).onMessage(delegate);
                CallbackUtils.onSuccess(callback, delegate);
            }

            @Override
            public void OnFailure(AIMError aimError) {
                AccountManager.onError(callback, aimError);
            }
        });
    }

    /**
     * The refresh flag is ignored; this always does the same lookup as the two-argument overload.
     */
    @Override
    public void getMessage(long messageId, boolean refresh, Callback<Message> callback) {
        getMessage(messageId, callback);
    }

    @Override
    public String groupIcon() {
        return icon();
    }

    /**
     * Parses the "gid" extension; a missing or non-numeric value gives 0.
     */
    @Override
    public long groupId() {
        try {
            return Long.parseLong(extension("gid"));
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Only the exact string "1" counts as searchable.
     */
    @Override
    public boolean groupIdSearchable() {
       return "1".equals(extension("searchable"));
    }

    @Override
    public int groupIconType() {
        return 0;
    }
    /**
     * Fire-and-forget hide with no listener; a missing service does nothing.
     */
    @Override
    public void hide() {
        AIMConvService service = AimServiceManager.Companion.getMultiConvService().getConvService();
        if(service == null) {
            return;
        }
        service.Hide(conversationId(), null);
    }

    /**
     * Falls back to the "groupDefaultIcon" extension when the conversation icon is null or empty.
     */
    @Override
    public String icon() {
        String icon = aimConversation.getIcon();
        if(TextUtils.isEmpty(icon)) {
            return extension("groupDefaultIcon");
        }
        return icon;

    }

    @Override
    public boolean isParent() {
        return false;
    }

    /**
     * Returns null when there is no last message or it has no local id. Any other last message is
     * wrapped through ConvLastMsgCache, except for the "real_last_msg" case below.
     */
    @Override
    public Message latestMessage() {
        if (aimConversation.getLastMsg() == null) {
            return null;
        }
        if (TextUtils.isEmpty(aimConversation.getLastMsg().localid)) {
            return null;
        }
        // 标记为非真实最后一条的消息直接包装返回
        if ("false".equals(aimConversation.lastMsg.localExtension.get("real_last_msg"))) {
            return MessageDelegate.Companion.createDelegate(aimConversation.getLastMsg());
        }
        return ConvLastMsgCache.getInstance().getDelegate(aimConversation.lastMsg);
    }

    /**
     * The size is capped at 100 and split: about half before the cursor, with the rest of the
     * quota after it. Example: size 30 asks for 15 older messages. If 14 remain after trimming and
     * isFirstNewMsg adds the cursor, 15 more are fetched forward. Size 250 becomes 100, asking for
     * 50 older messages first.
     */
    @Override
    public void listLocalMessages(final Message cursor, final int size, final int[] filterTypes, final boolean isFirstNewMsg, final long messageTime, final Callback<List<Message>> callback) {
        int newsize;
        if (size > 100) {
            newsize = 100;
        } else {
            newsize = size;
        }
        final int c = newsize;
        final AIMMsgService service = AimServiceManager.Companion.getMultiConvService().getMsgService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        // Unlike the other listing methods, a null cursor is rejected with "400", because both
        // queries are anchored on its time.
        if (cursor == null) {
            CallbackUtils.onException(callback, "400", "cursor message is null");
            return;
        }

        ArrayList<AIMMsgContentFilter> aimMsgContentFilters = null;
        // Only positive types become content filters. A null array leaves the filter list null,
        // while an array of zeros gives an empty list.
        if (filterTypes != null) {
            aimMsgContentFilters = new ArrayList<>();
            for (int i = 0; i < filterTypes.length; i++) {
                if (filterTypes[i] > 0) {
                    aimMsgContentFilters.add(new AIMMsgContentFilter(filterTypes[i],null));
                }
            }
        }

        final AIMMsgFilter b = new AIMMsgFilter(aimMsgContentFilters, true, true);
        // 先取游标之前的一半，再用剩余数量取游标之后的消息
        service.GetLocalMessages(conversationId(), cursor.createdAt(), c / 2, false, b,  new AIMMsgGetLocalMsgsListener() {

            @Override
            public void OnSuccess(ArrayList<AIMMessage> info) {
                List<Message> newest = new ArrayList<>();
                List<Message> clientMsgs = MessageConverter2.INSTANCE.convertMessages(info);
                newest.addAll(clientMsgs);
                // The backward query may include the cursor as its last element; trimming it keeps
                // the cursor from appearing twice once it is inserted below.
                trimDupMessage(newest, false, cursor);
                // The cursor goes between the older half and the newer half, so the result reads
                // older, cursor, newer.
                if(isFirstNewMsg) {
                    if(cursor!=null) {
                        newest.add(cursor);
                    }
                }
                // Remaining quota after the older half and the optional cursor. Zero or less skips
                // the forward query and answers with what is already collected.
                int next = c - newest.size();
                if(next > 0) {
                    service.GetLocalMessages(conversationId(), cursor!=null ? cursor.createdAt() : Integer.MAX_VALUE, next, true, b, new AIMMsgGetLocalMsgsListener() {
                        @Override
                        public void OnFailure(AIMError info) {
                            AccountManager.onError(callback, info);
                        }

                        @Override
                        public void OnSuccess(ArrayList<AIMMessage> info) {
                            List<Message> newerMsgs = MessageConverter2.INSTANCE.convertMessages(info);
                            // The forward query may start with the cursor itself, so its first
                            // element is trimmed before the lists are joined.
                            trimDupMessage(newerMsgs, true, cursor);
                            newest.addAll(newerMsgs);
                            CallbackUtils.onSuccess(callback, newest);
                        }
                    });
                } else {
                    CallbackUtils.onSuccess(callback, newest);
                }
            }

            @Override
            public void OnFailure(AIMError aimError) {
                AccountManager.onError(callback, aimError);
            }
        });
    }

    @Override
    public void listNextLocalMessages(Message message, int messageType, int size, Callback<List<Message>> callback) {
        listNextLocalMessages(message, messageType, size, false, callback);
    }

    @Override
    public void listNextLocalMessages(Message message, int size, int[] filterTypes, Callback<List<Message>> callback) {
        listNextLocalMessages(message, size, filterTypes, false, callback);
    }


    /**
     * Forward local query anchored on the message time, or on LIST_NEXT_MESSAGE_AFTER_TIME without
     * one. The anchor is trimmed from the head, then re-inserted at index 0 when isFirstNewMsg is
     * set.
     */
    @Override
    public void listNextLocalMessages(final Message message, final int size, final int[] filterTypes,
                                      final boolean isFirstNewMsg, final Callback<List<Message>> callback ) {

        final AIMMsgService service = AimServiceManager.Companion.getMultiConvService().getMsgService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }

        ArrayList<AIMMsgContentFilter> aimMsgContentFilters = null;
        if (filterTypes != null) {
            aimMsgContentFilters = new ArrayList<>();
            for (int i = 0; i < filterTypes.length; i++) {
                if (filterTypes[i] > 0) {
                    aimMsgContentFilters.add(new AIMMsgContentFilter(filterTypes[i],null));
                }
            }
        }

        AIMMsgFilter aimMsgFilter = new AIMMsgFilter(aimMsgContentFilters, true, true);

        service.GetLocalMessages(conversationId(), message != null ? message.createdAt()
                : LIST_NEXT_MESSAGE_AFTER_TIME , size, true, aimMsgFilter, new AIMMsgGetLocalMsgsListener() {
            @Override
            public void OnSuccess(ArrayList<AIMMessage> info) {
                List<Message> clientMsgs = MessageConverter2.INSTANCE.convertMessages(info);
                trimDupMessage(clientMsgs, true, message);
                if (isFirstNewMsg) {
                    if (message != null) {
                        clientMsgs.add(0, message);
                    }
                }
                CallbackUtils.onSuccess(callback, clientMsgs);
            }

            @Override
            public void OnFailure(AIMError aimError) {
                AccountManager.onError(callback, aimError);
            }
        });

    }

    /**
     * Always answers "404" without querying.
     */
    @Override
    public void listNextLocalMessages(Message message, int size, int filterType, long messageTime, Callback<List<Message>> callback) {
        CallbackUtils.onException(callback, "404", "No Implement");
    }

    @Override
    public void listNextLocalMessages(Message message, int size, int[] filterTypes, long messageTime, Callback<List<Message>> callback) {
    }

    /**
     * Wraps the single type in an array; a type of 0 is dropped when filters are built, which
     * leaves an empty filter list.
     */
    @Override
    public void listNextLocalMessages(Message message, int size, int filterTypes, boolean isFirstNewMsg, Callback<List<Message>> callback) {
        listNextLocalMessages(message, size, new int[] { filterTypes }, isFirstNewMsg, callback);
    }


    /**
     * The isFirstNewMsg flag is dropped; this is the plain forward listing.
     */
    @Override
    public void listNextMessages(Message message, boolean isFirstNewMsg, int size, Callback<List<Message>> callback) {
        listNextMessages(message, size, callback);

    }

    /**
     * Forward listing through ListNextMsgs. The removeLocal flag and the ghost lists on failure
     * are not used; only the converted messages or the error reach the callback.
     */
    @Override
    public void listNextMessages(Message message, int size, final Callback<List<Message>> callback) {
        final AIMMsgService service = AimServiceManager.Companion.getMultiConvService().getMsgService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        service.ListNextMsgs(conversationId(),
                message != null ? message.createdAt() : LIST_NEXT_MESSAGE_AFTER_TIME,
                size, new AIMMsgListNextMsgsListener() {
                    @Override
                    public void OnSuccess(ArrayList<AIMMessage> aimMessages, boolean removeLocal) {
                        CallbackUtils.onSuccess(callback,  MessageConverter2.INSTANCE.convertMessages(aimMessages));
                    }

                    @Override
                    public void OnFailure(ArrayList<ArrayList<AIMMessage>> ghostLists, AIMError aimError) {
                        AccountManager.onError(callback, aimError);
                    }
                });
    }

    /**
     * Each result passing through the wrapper has the anchor trimmed from its head. When
     * isFirstNewMsg is false, both the local query and listNextMessages run and report through the
     * same wrapper; when it is true, only listNextMessages runs.
     */
    @Override
    public void listNextMessagesAroundAnchor(Message message, boolean isFirstNewMsg, int size, final Callback<List<Message>> callback) {
        Callback<List<Message>> c = new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> data) {
                trimDupMessage(data, true, message);
                if (callback != null) callback.onSuccess(data);
            }

            @Override
            public void onProgress(List<Message> data, int progress) {
                if (callback != null) callback.onProgress(data, progress);
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) callback.onException(code, reason);
            }
        };
        if (isFirstNewMsg == false) {
            listNextLocalMessages(message, size, 0, isFirstNewMsg, c);
        }
        listNextMessages(message, isFirstNewMsg, size, c);

    }

    /**
     * Convenience overloads below wrap a single filter type into an array, and default
     * isFirstNewMsg to false.
     */
    @Override
    public void listPreviousLocalMessages(Message message, int size, int filterType, Callback<List<Message>> callback) {
        listPreviousLocalMessages(message, size, new int[] { filterType }, callback);
    }

    @Override
    public void listPreviousLocalMessages(Message message, int size, int filterType, boolean isFirstNewMsg, Callback<List<Message>> callback) {
        listPreviousLocalMessages(message, size, new int[] { filterType }, isFirstNewMsg, callback);
    }

    @Override
    public void listPreviousLocalMessages(Message message, int size, int[] filterType, Callback<List<Message>> callback) {
        listPreviousLocalMessages(message, size, filterType, false, callback);
    }

    /**
     * Always reads local storage; isOnlyFetchFromLocal is not consulted. includeBase becomes
     * isFirstNewMsg, so the base message is appended after older results or prepended before newer
     * ones, with no content filter.
     */
    @Override
    public void fetchMessages(Message baseMessage, boolean isPreviousFetch, boolean includeBase, boolean isOnlyFetchFromLocal,  int limit,  Callback<List<Message>> callback) {
        if(isPreviousFetch) {
            listPreviousLocalMessages(baseMessage,limit,0,includeBase,callback);
        } else {
            listNextLocalMessages(baseMessage,limit,0,includeBase,callback);
        }
    }

    /**
     * Backward local query anchored on the message time, or on LIST_PREVIOUS_MESSAGE_BEFORE_TIME
     * without one. The anchor is trimmed from the tail and re-appended at the end when
     * isFirstNewMsg is set.
     */
    @Override
    public void listPreviousLocalMessages(final Message message, final int size, final int[] filterTypes,
                                          final boolean isFirstNewMsg, final Callback<List<Message>> callback) {

        AIMMsgService service = AimServiceManager.Companion.getMultiConvService().getMsgService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }

        ArrayList<AIMMsgContentFilter> aimMsgContentFilters = null;
        if (filterTypes != null) {
            aimMsgContentFilters = new ArrayList<>();
            for (int i = 0; i < filterTypes.length; i++) {
                if (filterTypes[i] > 0) {
                    aimMsgContentFilters.add(new AIMMsgContentFilter(filterTypes[i],null));
                }
            }
        }

        AIMMsgFilter aimMsgFilter = new AIMMsgFilter(aimMsgContentFilters, true, true);
        service.GetLocalMessages(conversationId(),
                message != null ? message.createdAt() : LIST_PREVIOUS_MESSAGE_BEFORE_TIME,
                size, false, aimMsgFilter,  new AIMMsgGetLocalMsgsListener() {

            @Override
            public void OnSuccess(ArrayList<AIMMessage> info) {
                List<Message> clientMsgs = new ArrayList<>();
                List<Message>  msgs = MessageConverter2.INSTANCE.convertMessages(info);
                clientMsgs.addAll(msgs);
                trimDupMessage(clientMsgs, false, message);
                if (isFirstNewMsg) {
                    if (message != null) {
                        clientMsgs.add(message);
                    }
                }
                CallbackUtils.onSuccess(callback, clientMsgs);
            }

            @Override
            public void OnFailure(AIMError aimError) {
                AccountManager.onError(callback, aimError);
            }
        });
    }

    /**
     * The messageTime argument is forwarded to the overload below, where it fills the senderId
     * parameter.
     */
    @Override
    public void listPreviousLocalMessages(Message message, int size, int filterTypes, long messageTime,  Callback<List<Message>> callback) {
        listPreviousLocalMessages(message,size, new  int[]{ filterTypes }, messageTime, callback);
    }

    /**
     * Fetches like the overload above, then keeps only messages from one sender. Filtering happens
     * after the fetch, so the result can be shorter than size.
     */
    @Override
    public void listPreviousLocalMessages(Message message, int size, int[] filterTypes, final long senderId, Callback<List<Message>> callback) {
        AIMMsgService service = AimServiceManager.Companion.getMultiConvService().getMsgService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }

        ArrayList<AIMMsgContentFilter> aimMsgContentFilters = null;
        if (filterTypes != null) {
            aimMsgContentFilters = new ArrayList<>();
            for (int i : filterTypes) {
                if (i > 0) {
                    aimMsgContentFilters.add(new AIMMsgContentFilter(i,null));
                }
            }
        }


        final AIMMsgFilter aimMsgFilter = new AIMMsgFilter(aimMsgContentFilters, true, true);
        service.GetLocalMessages(conversationId(),message != null ? message.createdAt() : LIST_PREVIOUS_MESSAGE_BEFORE_TIME,
                size, false, aimMsgFilter, new AIMMsgGetLocalMsgsListener() {
            @Override
            public void OnSuccess(ArrayList<AIMMessage> info) {
                List<Message> clientMsgs = new ArrayList<>(MessageConverter2.INSTANCE.convertMessages(info));
                trimDupMessage(clientMsgs, false, message);
                Iterator<Message> iterator = clientMsgs.iterator();
                while (iterator.hasNext()) {
                    Message next = iterator.next();
                    // Any message whose sender differs from senderId is removed; with no match the
                    // callback receives an empty list.
                    if (next.senderId() != senderId) {
                        iterator.remove();
                    }
                }
                CallbackUtils.onSuccess(callback, clientMsgs);
            }

            @Override
            public void OnFailure(AIMError aimError) {
                AccountManager.onError(callback, aimError);
            }
        });

    }

    /**
     * Local history is read first. If it returns fewer or more than size messages, with
     * isFirstNewMsg set and the result marked local, the gap is requested through
     * ListPreviousMsgs. Example: size 20 with 12 local messages asks for 8 older than the time of
     * the first local message, drops any already present, and prepends the rest.
     */
    @Override
    public void listPreviousMessages(Message message, boolean isFirstNewMsg, int size, Callback<List<Message>> callback) {

        final AIMMsgService service = AimServiceManager.Companion.getMultiConvService().getMsgService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        final long time = message != null ? message.createdAt() : LIST_PREVIOUS_MESSAGE_BEFORE_TIME;
        ErrorLogger.info(TAG, "ListPreviousLocalMsgs:" + conversationId() + ", count:" + size + ", time:" + time);
        service.ListPreviousLocalMsgs(conversationId(), time, size,
                new AIMMsgListLocalMsgsListener() {
                    @Override
                    public void OnSuccess(ArrayList<AIMMessage> aimMessages, boolean isLocal) {
                        List<Message> clientMsgs = MessageConverter2.INSTANCE.convertMessages(aimMessages);
                        int arrSize = clientMsgs.size();
                        ErrorLogger.info(TAG, "ListPreviousLocalMsgs success:" + conversationId() + ", size:" + arrSize + ", time:" + time);
                        if (arrSize != size && isFirstNewMsg && isLocal) {
                            // 本地数量不足时再从服务端补齐
                            long time2 = time;
                            // Without local results the remote request keeps the original anchor
                            // time; otherwise it starts from the first converted message's time.
                            if (clientMsgs.size() > 0) {
                                time2 = clientMsgs.get(0).createdAt();
                            }
                            final long finalTime = time2;
                            ErrorLogger.info(TAG, "ListPreviousLocalMsgs wit rpc:" + conversationId() + ", count:" + (size - arrSize) + ", time:" + time);
                            service.ListPreviousMsgs(conversationId(), finalTime, size - arrSize, new AIMMsgListPreviousMsgsListener() {
                                @Override
                                public void OnSuccess(ArrayList<AIMMessage> aimMessages, boolean isLocal) {
                                    List<Message> newer = MessageConverter2.INSTANCE.convertMessages(aimMessages);
                                    //去掉重复的
                                    Iterator<Message> iterator = newer.iterator();
                                    while (iterator.hasNext()) {
                                        Message next = iterator.next();
                                        // Duplicate detection uses Message.equals against the
                                        // local list, so only messages equal to one already held
                                        // are dropped.
                                        if (clientMsgs.contains(next)) {
                                            iterator.remove();
                                        }
                                    }
                                    clientMsgs.addAll(0, newer);
                                    ErrorLogger.info(TAG, "ListPreviousLocalMsgs wit rpc success:" + conversationId() + ", count:" + (size - arrSize) + ", time:" + time);
                                    CallbackUtils.onSuccess(callback, clientMsgs);
                                }

                                @Override
                                public void OnFailure(ArrayList<ArrayList<AIMMessage>> ghostLists, AIMError aimError) {
                                    ErrorLogger.error(TAG, "ListPreviousLocalMsgs wit rpc failed:" + conversationId() + ", count:" + (size - arrSize) + ", time:" + time);
                                    // A failed remote fill still answers with the local messages
                                    // when there are any; the error is reported only for an empty
                                    // result.
                                    if (clientMsgs.size() > 0) {
                                        CallbackUtils.onSuccess(callback, clientMsgs);
                                    } else {
                                        AccountManager.onError(callback, aimError);
                                    }
                                }
                            });
                        } else if (message == null && !isFirstNewMsg && size == 20) {
                            try {
                                callback.onSuccess(clientMsgs);
                            } catch (Exception e) {
                                CallbackUtils.onSuccess(callback, clientMsgs);
                            }

                        } else {
                            CallbackUtils.onSuccess(callback, clientMsgs);
                        }
                    }

                    @Override
                    public void OnFailure(AIMError aimError) {
                        ErrorLogger.error(TAG, "ListPreviousLocalMsgs failed:" + conversationId() + ", count:" + size + ", time:" + time);
                        AccountManager.onError(callback, aimError);
                    }
                });
    }

    /**
     * Defaults isFirstNewMsg to true, which enables the remote fill in the method above.
     */
    @Override
    public void listPreviousMessages(Message message, final int size, final Callback<List<Message>> callback) {
        listPreviousMessages(message, true, size, callback);
    }

    /**
     * Checks the service and rejects a negative size with "400" before delegating. The anchor is
     * then trimmed from the tail of each successful result.
     */
    @Override
    public void listPreviousMessagesAroundAnchor(final Message message, boolean isFirstNewMsg,
                                                 final int size, final Callback<List<Message>> callback) {

        AIMMsgService actix = AimServiceManager.Companion.getMultiConvService().getMsgService();
        if(actix == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }

        if (size < 0) {
            CallbackUtils.onException(callback, "400", "count < 0");
            return;
        }

        listPreviousMessages(message, isFirstNewMsg, size, new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> data) {
                trimDupMessage(data, false, message);
                callback.onSuccess(data);
            }

            @Override
            public void onProgress(List<Message> data, int progress) {
                callback.onProgress(data, progress);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        });

    }

    /**
     * The permission group must be non-null because equals is called on it. The first match is
     * returned as a new PermissionObject; with no match the result is null.
     */
    @Override
    public PermissionObject getPermissionObject(String permissionGroup) {
        if (aimConversation != null && !AccountManager.isEmpty(aimConversation.memberPermissions)) {
            for (AIMGroupPermission permission : aimConversation.memberPermissions) {
                if (permissionGroup.equals(permission.permissionGroup)) {
                    return new PermissionObject(permissionGroup, permission.status);
                }
            }
        }
        return null;
    }

    /**
     * Narrows tag() to int, so a tag outside the int range wraps.
     */
    @Override
    public int getBizType() {
        return (int)tag();
    }

    @Override
    public void updatePermission(PermissionObject permissionObject, Callback<Void> callback) {
        updatePermission(permissionObject.status, callback, permissionObject.permissionGroup);
    }

    @Override
    public List<PermissionObject> getAllPermission() {
        return null;
    }

    /**
     * Collects the admins' raw uid strings; the list is empty, not null, when there are none.
     */
    @Override public List<String> getAdmins() {
        List<String> uids = new ArrayList<>();
        if (aimConversation != null && !AccountManager.isEmpty(aimConversation.admins)) {
            for (AIMUserId id : aimConversation.admins) {
                uids.add(id.getUid());
            }
        }
        return uids;
    }

    /**
     * The RPC listings below always answer "404" without a request.
     */
    @Override
    public void listRpcMessages(Message message, int limit, boolean direction, final Callback<List<Message>> callback) {
        callback.onException("404", "not implementation!");
    }

    @Override
    public void listRpcMessageByContentType(ListMsgReqParam param, Callback<PaginationMessageResObject> callback) {
        callback.onException("404", "not implementation!");
    }

    /**
     * Requires both the group service and a wrapped conversation; ModelConverter2 turns the
     * silenced info into UserBanObjects.
     */
    @Override public void listUserBanModel(final Callback<List<UserBanObject>> callback) {
        final AIMGroupService service = AimServiceManager.Companion.getMultiConvService().getGroupService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        if (aimConversation == null) {
            CallbackUtils.onException(callback, "400", "aimConversation is null");
            return;
        }
        service.GetSilencedInfo(aimConversation.getCid(), new AIMGroupGetSilencedInfoListener() {
            @Override
            public void OnSuccess(AIMGroupSilencedInfo info) {
                List<UserBanObject> banObjects = ModelConverter2.convertSilencedInfo(info);
                CallbackUtils.onSuccess(callback, banObjects);
            }

            @Override
            public void OnFailure(AIMError info) {
                AccountManager.onError(callback, info);
            }
        });
    }

    @Override
    public void updateAlias(String alias, Callback<Void> callback) {

    }

    /**
     * The setters below map directly onto member permission groups through updatePermission.
     */
    @Override
    public void updateAtAllType(int type, Callback<Void> callback) {
        updatePermission(type, callback, "atAllPermission");
    }

    @Override
    public void updateReadStatusType(int type, Callback<Void> callback) {
        updatePermission(type, callback, "disableRead");
    }

    /**
     * A request matching the current flag succeeds at once, before the service or message is
     * checked. The message only has to be non-null and is not sent. The operator nick falls back
     * to a single space when there is no current user or nick.
     */
    @Override public void updateBanWords(final boolean ban, Message message, final Callback<Void> callback) {
        if (ban == isBanWords()) { //如果状态一致
            CallbackUtils.onSuccess(callback, null);
            return;
        }

        final AIMGroupService service = AimServiceManager.Companion.getMultiConvService().getGroupService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        if (message == null) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR, not support system message");
            return;
        }

        final AIMGroupUpdateSilenceAll silenceAll = new AIMGroupUpdateSilenceAll();
        silenceAll.cid=aimConversation.cid;
        silenceAll.operatorNick = AppContext3.getCurrentUser() != null && !TextUtils.isEmpty(AppContext3.getCurrentUser().getNick())
                ? AppContext3.getCurrentUser().getNick() : " ";
        if (ban) {
            service.SilenceAll(silenceAll, new AIMGroupUpdateListener() {
                @Override
                public void OnSuccess() {
                    CallbackUtils.onSuccess(callback, null);
                    // The local flag is set only after the callback, so isBanWords inside the
                    // callback still returns the old state.
                    if (aimConversation != null) aimConversation.silenceAll=true;
                }

                @Override
                public void OnFailure(AIMError info) {
                    AccountManager.onError(callback, info);
                }
            });
        } else {
            service.CancelSilenceAll(silenceAll, new AIMGroupUpdateListener() {
                @Override
                public void OnSuccess() {
                    CallbackUtils.onSuccess(callback, null);
                    if (aimConversation != null) aimConversation.silenceAll=false;
                }

                @Override
                public void OnFailure(AIMError info) {
                    AccountManager.onError(callback, info);
                }
            });
        }
    }

    /**
     * A null object fails with "101002"; an empty or null id list succeeds without any request.
     * The ids are first resolved into AIMGroupUserInfo, and only then is the group service looked
     * up. Add or remove is chosen by the add flag, with banWordsTime as the duration.
     */
    @Override
    public void updateBanWordsBlacklist(final UpdateBanWordsBlacklistObject mabBlack, final Callback<Void> callback) {
        if (mabBlack == null) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR, not support system message");
            return;
        }
        if (mabBlack.openIds == null || mabBlack.openIds.size() == 0) {
            CallbackUtils.onSuccess(callback,null);
            return;
        }
        ModelConverter2.resolveUsers(mabBlack.openIds, new Callback<List<AIMGroupUserInfo>>() {
            @Override
            public void onSuccess(List<AIMGroupUserInfo> list) {
                AIMGroupService service = AimServiceManager.Companion.getMultiConvService().getGroupService();
                if(service == null) {
                    CallbackUtils.onException(callback, "400", "service is null");
                    return;
                }
                final AIMGroupUpdateSilencedBlackList blackList = new AIMGroupUpdateSilencedBlackList();
                blackList.operatorNick = AppContext3.getCurrentUser() != null && !TextUtils.isEmpty(AppContext3.getCurrentUser().getNick())
                        ? AppContext3.getCurrentUser().getNick() : " ";
                blackList.duration = mabBlack.banWordsTime;
                blackList.cid = aimConversation.getCid();
                // The freshly built request may have no member list, so one is created before the
                // resolved users are added.
                if (blackList.getMembers() == null) {
                    blackList.members = new ArrayList<>();
                }
                blackList.members.addAll(list);
                if (mabBlack.add) {
                    service.AddSilencedBlacklist(blackList, new AIMGroupUpdateListener() {
                        @Override
                        public void OnSuccess() {
                            CallbackUtils.onSuccess(callback, null);
                        }

                        @Override
                        public void OnFailure(AIMError info) {
                            AccountManager.onError(callback, info);
                        }
                    });
                } else {
                    service.RemoveSilencedBlacklist(blackList, new AIMGroupUpdateListener() {
                        @Override
                        public void OnSuccess() {
                            CallbackUtils.onSuccess(callback, null);
                        }

                        @Override
                        public void OnFailure(AIMError info) {
                            AccountManager.onError(callback, info);
                        }
                    });
                }
            }

            @Override
            public void onProgress(List<AIMGroupUserInfo> list, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, "PARAMETER_ERR, getUserinfo error" + reason);
            }
        });


    }

    /**
     * Same flow as the blacklist update, without a duration: resolve the ids, then add to or
     * remove from the whitelist according to the add flag.
     */
    @Override
    public void updateBanWordsWhitelist(final UpdateBanWordsWhitelistObject mabBlack, final Callback<Void> callback) {
        if (mabBlack == null) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR, not support system message");
            return;
        }

        if (mabBlack.openIds == null || mabBlack.openIds.size() == 0) {
            CallbackUtils.onSuccess(callback,null);
            return;
        }
        ModelConverter2.resolveUsers(mabBlack.openIds, new Callback<List<AIMGroupUserInfo>>() {
            @Override
            public void onSuccess(List<AIMGroupUserInfo> list) {
                AIMGroupService service = AimServiceManager.Companion.getMultiConvService().getGroupService();
                if(service == null) {
                    CallbackUtils.onException(callback, "400", "service is null");
                    return;
                }

                final AIMGroupUpdateSilencedWhiteList whiteList = new AIMGroupUpdateSilencedWhiteList();
                whiteList.cid = aimConversation.getCid();
                whiteList.operatorNick = AppContext3.getCurrentUser() != null && !TextUtils.isEmpty(AppContext3.getCurrentUser().getNick())
                        ? AppContext3.getCurrentUser().getNick() : " ";
                if (whiteList.getMembers() == null) {
                    whiteList.members = new ArrayList<>();
                }
                whiteList.members.addAll(list);

                if (mabBlack.add) {
                    service.AddSilencedWhitelist(whiteList, new AIMGroupUpdateListener() {
                        @Override
                        public void OnSuccess() {
                            CallbackUtils.onSuccess(callback, null);
                        }

                        @Override
                        public void OnFailure(AIMError info) {
                            AccountManager.onError(callback, info);
                        }
                    });
                } else {
                    service.RemoveSilencedWhitelist(whiteList, new AIMGroupUpdateListener() {
                        @Override
                        public void OnSuccess() {
                            CallbackUtils.onSuccess(callback, null);
                        }

                        @Override
                        public void OnFailure(AIMError info) {
                            AccountManager.onError(callback, info);
                        }
                    });
                }
            }

            @Override
            public void onProgress(List<AIMGroupUserInfo> list, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, "PARAMETER_ERR, getUserinfo error" + reason);
            }
        });
    }

    /**
     * Fire-and-forget draft update; a missing service drops it silently.
     */
    @Override public void updateDraftMessage(String draftMessage) {
        final AIMConvService service = AimServiceManager.Companion.getMultiConvService().getConvService();
        if(service == null) {
            return;
        }
        service.UpdateDraftMessage(conversationId(), draftMessage, null);
    }

    /**
     * The extension writers below are empty: neither the key/value nor the map reaches the wrapped
     * conversation or any service.
     */
    @Override public void updateExtension(String key, String value) {

    }

    @Override public void updateExtension(Map<String, String> extension) {
    }

    @Override public void updateExtensionByKeys(Map<String, String> extension) {

    }

    @Override
    public void updateExtensionByKeys(Map<String, String> extension, Callback<Void> callback) {

    }

    @Override
    public void updateExtensionByKeys(Map<String, String> extension, boolean send, Callback<Void> callback) {
    }

    /**
     * The old icon is captured before the request so the report can show before and after. On
     * success the result is built from the request arguments and the icon type value, not read
     * back from the conversation. The message argument is unused.
     */
    @Override
    public void updateGroupIcon(final GroupIconType type, final String newGroupIcon, Message message, final Callback<GroupIconObject> callback) {
        final AIMGroupService service = AimServiceManager.Companion.getMultiConvService().getGroupService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        String nickName = (AppContext3.getCurrentUser() != null && !TextUtils.isEmpty(AppContext3.getCurrentUser().getNick())
                ? AppContext3.getCurrentUser().getNick() : " ");
        //获取原来的Icon
        final String oldIcon = icon();
        service.UpdateIcon(new AIMGroupUpdateIcon(nickName, conversationId(), newGroupIcon), new AIMGroupUpdateListener() {
            @Override
            public void OnSuccess() {
                GroupIconObject groupIconObject = new GroupIconObject();
                groupIconObject.conversationId = conversationId();
                groupIconObject.groupIcon = newGroupIcon;
                groupIconObject.groupIconType = type.typeValue();
                CallbackUtils.onSuccess(callback, groupIconObject);
                reportUpdateGroupIcon(oldIcon, newGroupIcon, true);
            }

            @Override
            public void OnFailure(AIMError info) {
                AccountManager.onError(callback, info);
                reportUpdateGroupIcon(oldIcon, newGroupIcon, false);
            }
        });
    }

    @Override public void updateGroupIcon(UpdateGroupIconParams updateGroupIconParams, Callback<GroupIconObject> callback) {
    }

    /**
     * Same request as updateGroupIcon, but success carries null instead of a GroupIconObject.
     */
    @Override
    public void updateIcon(final String newIcon, final Message message, final Callback<Void> callback) {
        final AIMGroupService service = AimServiceManager.Companion.getMultiConvService().getGroupService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        String nickName = (AppContext3.getCurrentUser() != null && !TextUtils.isEmpty(AppContext3.getCurrentUser().getNick())
                ? AppContext3.getCurrentUser().getNick() : " ");
        //获取原来的Icon
        final String oldIcon = icon();
        service.UpdateIcon(new AIMGroupUpdateIcon(nickName, conversationId(), newIcon), new AIMGroupUpdateListener() {
            @Override
            public void OnSuccess() {
                CallbackUtils.onSuccess(callback, null);
                reportUpdateGroupIcon(oldIcon, newIcon, true);
            }

            @Override
            public void OnFailure(AIMError info) {
                AccountManager.onError(callback, info);
                reportUpdateGroupIcon(oldIcon, newIcon, false);
            }
        });

    }

    /**
     * Null icons are replaced with empty strings so the event parameters always carry both keys as
     * strings.
     */
    private void reportUpdateGroupIcon(String oldIcon, String newIcon, boolean success) {
        EventReporter eventReporter = IMModule.getInstance().getService(EventReporter.class);
        if (eventReporter != null) {
            Map<String, String> paramMap = new HashMap<>(4);
            if (oldIcon == null) {
                oldIcon = "";
            }
            if (newIcon == null) {
                newIcon = "";
            }
            paramMap.put("operateSuccess", String.valueOf(success));
            paramMap.put("oldGroupAvatar", oldIcon);
            paramMap.put("newGroupAvatar", newIcon);
            eventReporter.report("ModifyGroupAvatar", conversationId(),
                    AppContext3.context.getString(StringResIds.GroupStrings.modify_group_avatar),
                    paramMap);
        }
    }

    /**
     * Writes the enum ordinal, the same index joinValidationType reads back.
     */
    @Override
    public void updateJoinValidationType(Conversation.JoinValidationType validationType, Callback<Void> callback) {
        updatePermission(validationType.ordinal(), callback, "joinGroupVerification");
    }

    /**
     * An empty or null uid list fails with "400". After the ids resolve, ADMIN adds them as admins
     * and ORDINARY removes them; any other role type sends no request. The messages argument is
     * unused.
     */
    @Override
    public void updateMemberRoles(List<Long> uids, List<Message> messages, final Member.RoleType roleType, final Callback<Void> callback) {
        final AIMGroupService service = AimServiceManager.Companion.getMultiConvService().getGroupService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        if (AccountManager.isEmpty(uids)){
            CallbackUtils.onException(callback, "400", "list is null");
            return;
        }
        ModelConverter2.resolveUsers(uids, new Callback<List<AIMGroupUserInfo>>() {
            @Override
            public void onSuccess(List<AIMGroupUserInfo> list) {
                final AIMGroupUpdateAdmins admin = new AIMGroupUpdateAdmins();
                admin.cid = conversationId();
                admin.operatorNick = AppContext3.getCurrentUser().getNick();
                if (admin.members == null) {
                    admin.members = new ArrayList<>();
                }
                admin.members.addAll(list);
                if (roleType == Member.RoleType.ADMIN) {
                    service.AddAdmins(admin, new AIMGroupUpdateListener() {
                        @Override
                        public void OnSuccess() {
                            CallbackUtils.onSuccess(callback, null);
                        }

                        @Override
                        public void OnFailure(AIMError info) {
                            AccountManager.onError(callback, info);
                        }
                    });
                } else if (roleType == Member.RoleType.ORDINARY) {
                    service.RemoveAdmins(admin, new AIMGroupUpdateListener() {
                        @Override
                        public void OnSuccess() {
                            CallbackUtils.onSuccess(callback, null);
                        }

                        @Override
                        public void OnFailure(AIMError info) {
                            AccountManager.onError(callback, info);
                        }
                    });

                }
            }

            @Override
            public void onProgress(List<AIMGroupUserInfo> list, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
            }
        });

    }

    /**
     * The flag is inverted: enabling notifications sends Mute(false).
     */
    @Override public void updateNotification(boolean enable, final Callback<Void> callback) {
        AIMConvService service = AimServiceManager.Companion.getMultiConvService().getConvService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        service.Mute(conversationId(), !enable, new AIMConvServiceCompleteListener() {
            @Override
            public void OnSuccess() {
                CallbackUtils.onSuccess(callback, null);
            }

            @Override
            public void OnFailure(AIMError aimError) {
                AccountManager.onError(callback, aimError);
            }
        });
    }

    @Override public void updateNotificationSound(String sound) {

    }


    /**
     * The request is built before the owner is resolved. Only a resolved entry whose uid string
     * equals ownerId becomes the owner; otherwise owner stays unset and the event report is
     * skipped. A resolution failure is turned into an AIMError through toErrorCode so the same
     * error path applies.
     */
    @Override
    public void updateOwner(final long ownerId, Message message, final Callback<Void> callback) {
        final AIMGroupSetOwner setOwner = new AIMGroupSetOwner();
        setOwner.cid = conversationId();
        setOwner.operatorNick = AppContext3.getCurrentUser().getNick();
        final List<Long> uids = new ArrayList<>();
        uids.add(ownerId);
        ModelConverter2.resolveUsers(uids, new Callback<List<AIMGroupUserInfo>>() {
            @Override
            public void onSuccess(List<AIMGroupUserInfo> list) {
                if (!AccountManager.isEmpty(list)) {
                    for (AIMGroupUserInfo aimGroupUserInfo : list) {
                        if (aimGroupUserInfo.uid.uid.equals(String.valueOf(ownerId)))
                            setOwner.owner = aimGroupUserInfo;
                    }
                }
                final AIMGroupService service = AimServiceManager.Companion.getMultiConvService().getGroupService();
                if(service == null) {
                    CallbackUtils.onException(callback, "400", "service is null");
                    return;
                }
                service.SetOwner(setOwner, new AIMGroupUpdateListener() {
                    @Override
                    public void OnSuccess() {
                        CallbackUtils.onSuccess(callback, null);
                        reportTransferGroupOwner(setOwner.owner, true);
                    }

                    @Override
                    public void OnFailure(AIMError info) {
                        AccountManager.onError(callback, info);
                        reportTransferGroupOwner(setOwner.owner, false);
                    }
                });
            }

            @Override
            public void onProgress(List<AIMGroupUserInfo> list, int progress) {

            }

            @Override
            public void onException(String code, String reason) {
                AIMError info = new AIMError();
                info.code = AccountManager.toErrorCode(code);
                info.reason = reason;
                AccountManager.onError(callback, info);
                reportTransferGroupOwner(setOwner.owner, false);
            }
        });
    }

    /**
     * Skipped when no EventReporter is registered or no owner was resolved; the label includes the
     * new owner's nick.
     */
    private void reportTransferGroupOwner(AIMGroupUserInfo ownerInfo, boolean success) {
        EventReporter eventReporter = IMModule.getInstance().getService(EventReporter.class);
        if (eventReporter != null && ownerInfo != null) {
            Map<String, String> paramMap = new HashMap<>(4);
            paramMap.put("ownerUid", ownerInfo.uid.uid);
            paramMap.put("operateSuccess", String.valueOf(success));
            eventReporter.report("ModifyGroupOwner", conversationId(),
                    AppContext3.context.getString(StringResIds.GroupStrings.modify_group_owner, ownerInfo.nickName),
                    paramMap);
        }
    }


    /**
     * Sends one permission group with one status per request. The local memberPermissions list is
     * not changed here, so getters keep their old value until the wrapped object changes.
     */
    private void updatePermission(final int status, final Callback<Void> callback, String permissionGroup) {
        final AIMGroupService service = AimServiceManager.Companion.getMultiConvService().getGroupService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        AIMGroupSetMemberPermission setPermission = new AIMGroupSetMemberPermission();
        setPermission.cid = conversationId();
        setPermission.operatorNick = AppContext3.getCurrentUser().getNick();
        setPermission.memberPermission =   new AIMGroupPermission(permissionGroup, status);
        service.SetMemberPermission(setPermission, new AIMGroupUpdateListener() {
            @Override
            public void OnSuccess() {
                CallbackUtils.onSuccess(callback, null);

            }

            @Override
            public void OnFailure(AIMError info) {
                AccountManager.onError(callback, info);
            }
        });


    }

    /**
     * Sends the conversation id and 1 or 0 to setSearchable through the RPC service, encoded with
     * the "p" codec. A failure reaches the callback as an exception carrying the error code as a
     * string. An exception while encoding or sending is logged and reported to the callback as
     * "-1". When there is no RPC service, the callback gets "400".
     */
    private void setGroupSearchable(boolean searchable, final Callback<Void> callback) {
        AIMRpcService service = AimServiceManager.Companion.getMultiConvService().getRpcService();
        if (service == null) {
            ErrorLogger.error(TAG, "AIMRpcService is null");
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        try {
            Object[] args = {conversationId(), searchable ? 1 : 0};
            service.Request("/r/GroupChatConversation/setSearchable", CodecFactory.getCodec("p").encode(args, false),
                    AccountManager.toRpcOptions(new HttpHeaders(0, true, 10000L, null)), new AIMRpcRequestListener() {
                @Override
                public void OnSuccess(HashMap<String, String> headers, byte[] data) {
                    ErrorLogger.info(TAG, "/r/GroupChatConversation/setSearchable success");
                    // The callback may be null here; success and failure are then only logged.
                    if (callback != null) {
                        CallbackUtils.onSuccess(callback, null);
                    }
                }

                @Override
                public void OnFailure(AIMError aimError) {
                    ErrorLogger.error(TAG, "/r/GroupChatConversation/setSearchable errorMsg = " + aimError.code + "," + aimError.reason);
                    if (callback != null) {
                        if (aimError != null) {
                            CallbackUtils.onException(callback, String.valueOf(aimError.code), aimError.reason);
                        } else {
                            CallbackUtils.onException(callback, "-1", "aimError is null");
                        }
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.error(TAG, "/r/GroupChatConversation/setSearchable" + e.getMessage());
            CallbackUtils.onException(callback, "-1", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Requests already satisfied succeed at once. For example, asking for true when gid is 123 and
     * "searchable" is "1", or for false when gid is 0 and not searchable. Otherwise success comes
     * only when an extension change for this cid arrives, after the new extension is merged in.
     * titleSearchable is not used.
     */
    @Override public void updateSearchable(final Callback<Void> callback, boolean groupIdSearchable, boolean titleSearchable) {
        if (groupIdSearchable && groupId() > 0 && groupIdSearchable()) {
            CallbackUtils.onSuccess(callback, null);
            return;
        }
        if (groupIdSearchable==false && groupId() ==0 && groupIdSearchable()==false ) {
            CallbackUtils.onSuccess(callback, null);
            return;
        }


        final ConversationChangeListener conversationChangeListener = new ConversationChangeListener() {
            @Override
            public void onExtensionChanged(List<Conversation> conversations) {
                for ( Conversation conv: conversations) {
                    if (!TextUtils.equals(ConversationImpl.this.conversationId(),conv.conversationId())) {
                        continue;
                    }
                    ConversationImpl.this.extension().putAll(conv.extension());
                    callback.onSuccess(null);
                    ConversationListenerRegistry.notifyExtensionChanged(conv);
                    ConversationListenerRegistry.removeListener(this);
                    break;
                }
            }
        };
        ConversationListenerRegistry.addListener(conversationChangeListener);
        setGroupSearchable(groupIdSearchable, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
            }

            @Override
            public void onProgress(Void data, int progress) {
            }

            // A failed request only unregisters the listener; it does not call the callback.
            @Override
            public void onException(String code, String reason) {
                ConversationListenerRegistry.removeListener(conversationChangeListener);
            }
        });
    }

    /**
     * Writes the "joinGroupLastHundredMsg" permission group.
     */
    @Override public void updateShowHistoryType(int type, Callback<Void> callback) {
        updatePermission(type, callback, "joinGroupLastHundredMsg");
    }

    /**
     * Sets the cached tag and writes it into the local extension map only; nothing is sent to a
     * service.
     */
    @Override public void updateTag(long tag) {
        mTag = tag;
        HashMap<String, String> stringStringHashMap = aimConversation.extension;
        if (stringStringHashMap == null) {
            stringStringHashMap = new  HashMap<>();
            aimConversation.extension = stringStringHashMap;
        }
        stringStringHashMap.put(CONVERSATION_EXTENSION_KEY_WITH_TAG,String.valueOf(tag));

    }

    /**
     * Same local update as updateTag(long), then reports success; the callback must be non-null.
     */
    @Override public void updateTag(long tag, Callback<Void> callback) {
        mTag = tag;
        HashMap<String, String> stringStringHashMap = aimConversation.extension;
        if (stringStringHashMap == null) {
            stringStringHashMap = new  HashMap<>();
            aimConversation.extension = stringStringHashMap;
        }
        stringStringHashMap.put(CONVERSATION_EXTENSION_KEY_WITH_TAG,String.valueOf(tag));
        callback.onSuccess(null);
    }


    /**
     * The old title is captured before the request so both titles appear in the report, whichever
     * way the request ends.
     */
    @Override public void updateTitle(final String title, Message message, final Callback<Void> callback) {
        final AIMGroupService service = AimServiceManager.Companion.getMultiConvService().getGroupService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        String nickName = (AppContext3.getCurrentUser() != null && !TextUtils.isEmpty(AppContext3.getCurrentUser().getNick())
                ? AppContext3.getCurrentUser().getNick() : " ");
        //获取原来的标题
        final String oldTitle = title();
        service.UpdateDefaultTitle(new AIMGroupUpdateTitle(nickName, conversationId(), title), new AIMGroupUpdateListener() {
            @Override
            public void OnSuccess() {
                CallbackUtils.onSuccess(callback, null);
                reportUpdateTitle(oldTitle, title, true);
            }

            @Override
            public void OnFailure(AIMError info) {
                AccountManager.onError(callback, info);
                reportUpdateTitle(oldTitle, title, false);
            }
        });


    }

    /**
     * Skipped when no EventReporter is registered; the old and new titles are formatted into the
     * localized label.
     */
    private void reportUpdateTitle(String oldTitle, String newTitle, boolean success) {
        EventReporter eventReporter = IMModule.getInstance().getService(EventReporter.class);
        if (eventReporter != null) {
            Map<String, String> paramMap = new HashMap<>(4);
            paramMap.put("operateSuccess", String.valueOf(success));
            eventReporter.report("ModifyGroupName", conversationId(),
                    AppContext3.context.getString(StringResIds.GroupStrings.modify_group_title, oldTitle, newTitle),
                    paramMap);
        }
    }


    @Override
    public void sync() {

    }

    @Override
    public String title() {
        return aimConversation.getTitle();
    }

    @Override
    public boolean titleSearchable() {
        return false;
    }

    @Override
    public int totalMembers() {
        return aimConversation.getMemberCount();
    }

    /**
     * 1 for single chats, 2 for groups, and 0 for any other type.
     */
    @Override
    public int type() {
        switch (aimConversation.getType()) {
            case CONV_TYPE_SINGLE:
                return 1;
            case CONV_TYPE_GROUP:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public int unreadMessageCount() {
        return aimConversation.getRedPoint();
    }

    @Override
    public void setLastMessage(Message message) {
    }

    /**
     * Sets only the local redPoint; no service call.
     */
    @Override
    public void setUnreadCount(int unreadCount) {
       aimConversation.redPoint = unreadCount;
    }

    @Override
    public void resetUnreadCount() {
        // Logs the count before the reset so the log shows the value being cleared.
        ErrorLogger.info(TAG, "ConversationImpl resetUnreadCount: "+ conversationId() + " -- " + unreadMessageCount());

        ConversationUtils4.resetUnreadCount(this);
    }

    /**
     * Fire-and-forget; a missing service skips it, and the outcome is only logged.
     */
    @Override
    public void sendTypingEvent(Conversation.TypingCommand command, Conversation.TypingType type) {
        Log.e("ConversationImpl", "send typing event");
        final AIMConvService service = AimServiceManager.Companion.getMultiConvService().getConvService();
        if(service == null) {
            return;
        }
        service.UpdateTypingStatus(conversationId(),
                null,
                ModelConverter2.convertTypingCommand(command), ModelConverter2.convertTypingType(type), new AIMConvServiceCompleteListener() {
                    @Override
                    public void OnSuccess() {
                        Log.e("ConversationImpl", "send typing event success");
                    }

                    @Override
                    public void OnFailure(AIMError aimError) {
                        Log.e("ConversationImpl", "send typing event fail." + aimError.code + " " + aimError.reason);
                    }
                });
    }

    /**
     * Writes 1 or 0 to "groupAdminPermission", which getOnlyOwnerModifiable reads as non-zero or
     * zero.
     */
    @Override
    public void setOnlyOwnerModifiable(boolean onlyOwner, Callback<Void> callback) {
        updatePermission(onlyOwner ? 1 : 0, callback, "groupAdminPermission");
    }

    /**
     * Fire-and-forget; use stayOnTop to learn the outcome.
     */
    @Override
    public void setTop(boolean top) {
        AIMConvService service = AimServiceManager.Companion.getMultiConvService().getConvService();
        if(service == null) {
            return;
        }
        service.SetTop(conversationId(), top, null);
    }

    /**
     * Any status not listed maps to HIDE.
     */
    @Override
    public Conversation.ConversationStatus status() {
        switch (aimConversation.getStatus()) {
            case CONV_STATUS_OFFLINE:
                return ConversationStatus.OFFLINE;
            case CONV_STATUS_NORMAL:
                return ConversationStatus.NORMAL;
            case CONV_STATUS_DISMISSED:
                return ConversationStatus.DISBAND;
            case CONV_STATUS_KICKED:
                return ConversationStatus.KICKOUT;
            default:
                return ConversationStatus.HIDE;
        }
    }

    @Override
    public String originalTitle() {
        return title();
    }

    /**
     * Forwards the long value from SetTop's OnSuccess to the callback.
     */
    @Override
    public void stayOnTop(boolean top, final Callback<Long> callback) {
        AIMConvService service = AimServiceManager.Companion.getMultiConvService().getConvService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        service.SetTop(conversationId(), top, new AIMConvSetTopListener() {
            @Override
            public void OnSuccess(long l) {
                CallbackUtils.onSuccess(callback, l);
            }

            @Override
            public void OnFailure(AIMError aimError) {
                AccountManager.onError(callback, aimError);
            }
        });
    }

    /**
     * The value is resolved once and cached. The "biz_type" extension is read first, then the
     * conversation's biz type; null gives 0. A whitelisted type is parsed as the tag. Any other
     * type gives 0 and marks "key_conv_degrade_type" as "1" for the blacklist or "0" for the gray
     * list. Example: "12" whitelisted gives 12; "12" blacklisted gives 0 and "1".
     */
    @Override
    public long tag() {
        if (mTag == -1) {
            String biz_type = extension().get(CONVERSATION_EXTENSION_KEY_WITH_TAG);
            if (TextUtils.isEmpty(biz_type)) {
                biz_type = aimConversation.getBizType();
            }
            if (biz_type==null) {
                mTag = 0;
                return mTag;
            }
            if (checkConversationInWhiteList(biz_type)) {
                mTag = AccountManager.parseLong(biz_type);
            } else {
                mTag = 0;
                if (checkConversationInBlackList(biz_type)) {
                    localExtras().put("key_conv_degrade_type", "1");
                } else if (checkConversationInGrayList(biz_type)) {
                    localExtras().put("key_conv_degrade_type", "0");
                }
            }
        }
        return mTag;
    }

    /**
     * A type found in RecallConfig's recall-hours collection counts as whitelisted before the
     * config list is read. The config value is a JSON array of strings defaulting to "[]"; a parse
     * failure is logged and gives false.
     */
    private boolean checkConversationInWhiteList(String biz_type) {
        if (RecallConfig.INSTANCE.getRecallHours().contains(biz_type)) {
            return true;
        }

        String configValue = ConfigHelper3.getConfigValue("conv_biz_type_white_list", "[]");

        try {
            return JSON.parseArray(configValue, String.class).contains(biz_type);
        } catch (Exception e) {
            ErrorLogger.info(TAG, "ConversationImpl checkConversationInWhiteList:", e);

        }
        return false;
    }

    /**
     * Same JSON-array check against the gray-list config key; a parse failure gives false.
     */
    private boolean checkConversationInGrayList(String biz_type) {
        String configValue = ConfigHelper3.getConfigValue("conv_biz_type_gray_list", "[]");
        try {
            return JSON.parseArray(configValue, String.class).contains(biz_type);
        } catch (Exception e) {
            ErrorLogger.info(TAG, "ConversationImpl checkConversationInGrayList:", e);

        }
        return false;
    }

    /**
     * Same JSON-array check against the black-list config key. tag() consults it before the gray
     * list, so a type in both is marked "1".
     */
    private boolean checkConversationInBlackList(String biz_type) {
        String configValue = ConfigHelper3.getConfigValue("conv_biz_type_black_list", "[]");
        try {
            return JSON.parseArray(configValue, String.class).contains(biz_type);
        } catch (Exception e) {
            ErrorLogger.info(TAG, "ConversationImpl checkConversationInBlackList:", e);

        }
        return false;
    }

    @Override
    public int compareTo(Conversation conversation) {
        return comparator.compareConversations(this, conversation);
    }

    // 去掉与游标消息重复的首条（向后）或末条（向前）消息
    private void trimDupMessage(List<Message> messages, boolean isNext, Message cursor) {
        // Only the one boundary element is compared by message id. For example, with the cursor id
        // 42 and isNext true, [42, 43] becomes [43], while a 42 elsewhere stays.
        if (messages == null || messages.size() == 0 || cursor == null) {
            return;
        }
        if (isNext) {
            if (messages.get(0).messageId() == cursor.messageId()) {
                messages.remove(0);
            }
        } else {
            int last = messages.size() - 1;
            if (messages.get(last).messageId() == cursor.messageId()) {
                messages.remove(last);
            }
        }
    }

    /**
     * Equality is by conversation id alone, so two wrappers of the same cid are equal. A wrapper
     * whose other side has a null cid equals only itself. The method is final so subclasses cannot
     * break the match with hashCode.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == null || !(o instanceof ConversationImpl)) {
            return false;
        }
        if (this == o) {
            return true;
        }
        String otherCid = ((ConversationImpl) o).conversationId();
        return otherCid != null && otherCid.equals(conversationId());
    }

    /**
     * Hashes the cid to match equals; a null cid hashes to 0.
     */
    @Override
    public int hashCode() {
        String cid = conversationId();
        return cid != null ? cid.hashCode() : 0;
    }


    @Override
    public void remove() {
        // Without the conversation service nothing is removed or cleared.
        final AIMConvService service = AimServiceManager.Companion.getMultiConvService().getConvService();
        if(service == null) {
            return;
        }
        // 群聊被解散或者被踢出时，则删除
        if ( (status()== ConversationStatus.DISBAND || status()== ConversationStatus.KICKOUT)) {
            service.RemoveLocalConversation(conversationId(), null);
        } else {
            service.Hide(conversationId(), null);
        }
        //最后清除下消息
        service.Clear(conversationId(), null);
    }

    /**
     * Hides, then removes the local conversation; unlike remove(), it does not call Clear.
     */
    @Override
    public void removeAndClearMessage() {
        final AIMConvService service = AimServiceManager.Companion.getMultiConvService().getConvService();
        if(service == null) {
            return;
        }
        service.Hide(conversationId(), null);
        service.RemoveLocalConversation(conversationId(), null);
    }

    /**
     * Leaves the group with the current user's nick, or a single space when there is none; the
     * message argument is not used.
     */
    @Override
    public void quit(Message message,final  Callback<Void> callback) {
        final AIMGroupService service = AimServiceManager.Companion.getMultiConvService().getGroupService();
        if(service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        String nick = (AppContext3.getCurrentUser() != null && !TextUtils.isEmpty(AppContext3.getCurrentUser().getNick())
                ? AppContext3.getCurrentUser().getNick() : " ");
        service.Leave(new AIMGroupLeave(nick, conversationId()), new AIMGroupUpdateListener() {
            @Override
            public void OnSuccess() {
                CallbackUtils.onSuccess(callback,null);
            }
            @Override
            public void OnFailure(AIMError aimError) {
                AccountManager.onError(callback,aimError);
            }
        });
    }

    /**
     * Identical to quit; there is no separate silent path.
     */
    @Override
    public void quitSilent(Message message, Callback<Void> callback) {
        quit(message,callback);
    }

    @Override public void removeBurnChatAndClearMsg(boolean remBurnChat, Callback<Void> callback) {
    }

}
