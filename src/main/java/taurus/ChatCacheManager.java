/*
 * Caches two kinds of chat state so chat screens can read them without waiting: per-user
 * secret-chat (burn) permission strings and which group conversations have had their member
 * nicknames written locally. The single shared instance registers a mode listener when it is first
 * created, and that listener can empty the permission cache. initBurnPermissionCache fills the
 * permission cache asynchronously for single chats, and canBurn reads it later, falling back to a
 * config switch. initMembersCache loads group members once per conversation, stores their group
 * nicknames through GroupNickService and then refreshes the chat screen's message list if that
 * screen is still active.
 */
package taurus;

import android.util.LruCache;

import com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatCacheManager {
    private static volatile ChatCacheManager instance = null;
    /**
     * Static and keyed by conversation id, so a group's members load once per process no matter
     * how many chat screens open it; an entry is only added after the nicknames are stored, so a
     * failed load is retried next time.
     */
    private static final Map<String, Boolean> membersCached = new HashMap();
    /**
     * Holds at most 30 entries, each counted as size 1 by default, and drops the least recently
     * used when full; values are the strings "true" or "false".
     */
    private final LruCache<String, String> burnPermissionCache = new LruCache<>(30);

    /**
     * Lazily creates the instance under the class lock, so the listener registration in the
     * constructor happens once.
     */
    public static synchronized ChatCacheManager getInstance() {
        if (instance == null) {
            instance = new ChatCacheManager();
        }
        return instance;
    }

    private ChatCacheManager() {
        TaurusSdk.addEventListener(ModeValue.class, modeValue -> onModeChanged(modeValue));
    }

    // Mode value 3 invalidates all cached burn permissions
    private void onModeChanged(ModeValue modeValue) {
        if (modeValue.getValue() == 3) {
            this.burnPermissionCache.evictAll();
        }
    }

    private void cacheBurnPermission(String uid, String permitted) {
        this.burnPermissionCache.put(uid, permitted);
    }

    /**
     * Only single chats (type 1) are checked, and only while secret chat is enabled in user
     * settings; any other case returns without a network call.
     */
    public void initBurnPermissionCache(Conversation conversation) {
        final UserSettings userSettings;
        if (conversation == null || conversation.type() != 1 || (userSettings = TaurusSdk.getService(UserSettings.class)) == null || !userSettings.isSecretChatEnabled()) {
            return;
        }
        // The cache key is the peer's uid derived from the conversation id, so every conversation
        // with that peer shares one entry.
        final String uid = String.valueOf(ConversationUtils2.toUid(conversation.conversationId()));
        String cachedPermission = this.burnPermissionCache.get(uid);
        // A cached value, "true" or "false", stops a repeat check until an eviction or mode 3
        // clears it.
        if (cachedPermission != null) {
            return;
        }
        UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
        if (userRepository != null) {
            ArrayList operations = new ArrayList();
            operations.add("SECRET_CHAT");
            // The result arrives asynchronously, so canBurn called before it lands sees no entry.
            // On error nothing is cached and the next call asks again.
            userRepository.checkOperations(uid, operations, new SignCallback<List<Boolean>>() {
                @Override
                public void onError(ApiError error) {
                    TaurusLogger.error("IM", "ModularChatTag", "initBurnPermissionCache errorCode:" + error.errorCode + ",Msg:" + error.getErrorMsg());
                }

                @Override
                public void onSuccess(List<Boolean> list) {
                    boolean permitted;
                    boolean secretChatOn = userSettings.isBurnChatEnabled();
                    // An empty or null result falls back to the burn-chat setting; for example
                    // list [false] caches "false", while an empty list with burn chat enabled
                    // caches "true".
                    if (list != null && list.size() > 0) {
                        permitted = list.get(0).booleanValue();
                    } else {
                        permitted = secretChatOn;
                    }
                    ChatCacheManager.this.cacheBurnPermission(uid, String.valueOf(permitted));
                }
            });
        }
    }

    /**
     * Returns true when secret chat is enabled and the cache holds "true" for the given key; in
     * every other case, including a cached "false", the result comes from the config switch.
     */
    public boolean canBurn(String conversationId) {
        UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
        if (userSettings != null && userSettings.isSecretChatEnabled()) {
            String cachedPermission = this.burnPermissionCache.get(conversationId);
            if ("true".equals(cachedPermission)) {
                return true;
            }
        }
        return isSecretChatMenuShown();
    }

    private boolean isSecretChatMenuShown() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if (configService != null) {
            // Missing config defaults to "false", so without ConfigService or the key the answer
            // is false.
            return "true".equals(configService.getConfig("app_config", "secret_chat_menu_show", "false"));
        }
        return false;
    }

    /**
     * Only group chats (type 2) not yet marked in membersCached are loaded. The activity is held
     * weakly so the pending callbacks do not keep a closed screen in memory.
     */
    public void initMembersCache(ModularChatMsgActivity chatMsgActivity, Conversation conversation) {
        if (conversation != null && conversation.type() == 2 && membersCached.get(conversation.conversationId()) == null) {
            final WeakReference weakReference = new WeakReference(chatMsgActivity);
            conversation.getMembers(new Callback<List<Member>>() {
                @Override
                public void onSuccess(List<Member> members) {
                    GroupNickService groupNickService = IMEngine.getIMService(GroupNickService.class);
                    if (groupNickService != null) {
                        groupNickService.updateLocalGroupNicks(ChatCacheManager.this.toGroupNicks(members), new Callback<Integer>() {
                            @Override
                            public void onSuccess(Integer data) {
                                ChatCacheManager.membersCached.put(conversation.conversationId(), true);
                                // The activity may have been collected or finished by the time
                                // nicknames are stored; the refresh only runs if it is still
                                // active.
                                ModularChatMsgActivity chatMsgActivity2 = (ModularChatMsgActivity) weakReference.get();
                                if (ActivityUtils.isActive(chatMsgActivity2)) {
                                    TaurusLogger.debug("IM", "ModularChatTag", "initMembersMemoryCache success");
                                    chatMsgActivity2.getMessageAdapter().notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onException(String errorCode, String errorMsg) {
                                TaurusLogger.error("IM", "ModularChatTag", "initMembersMemoryCache errorCode:" + errorCode + ",Msg:" + errorMsg);
                            }

                            @Override
                            public void onProgress(Integer data, int progress) {
                            }
                        }, false);
                    }
                }

                @Override
                public void onProgress(List<Member> list, int i) {
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    TaurusLogger.error("IM", "GroupChatCache", "getMembers errorCode:" + errorCode + ",Msg:" + errorMsg);
                }
            });
        }
    }

    /**
     * Skips members without a group nickname, so the list can be shorter than members or empty.
     */
    private List<GroupNickObject> toGroupNicks(List<Member> members) {
        List<GroupNickObject> groupNicks = new ArrayList<>();
        if (members.size() > 0) {
            for (Member member : members) {
                GroupNickObject groupNick = member.groupNick();
                if (groupNick != null) {
                    groupNicks.add(groupNick);
                }
            }
        }
        return groupNicks;
    }
}
