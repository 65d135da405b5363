/*
 * Keeps a process-wide, persisted list of the conversation ids most recently forwarded to. It also
 * loads conversations for the forward page, either from that list or from the service's recent
 * list. The id list lives in a static field, is read lazily from preferences while logged in and
 * is written back after every change. Both loaders convert service conversations to display
 * models, then look up user profiles for single chats to set avatar and nickname before completing
 * the callback.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForwardDataCenter {

    static class SingletonHolder {
        private static final ForwardDataCenter INSTANCE = new ForwardDataCenter();

        private SingletonHolder() {

        }
    }

    /**
     * Newest first; shared through the singleton and refilled from preferences only while
     * cidsLoaded is false.
     */
    private static volatile ArrayList<String> recentCids = new ArrayList<>();
    private volatile boolean cidsLoaded = false;

    /**
     * Does nothing while logged out, so loading is retried on a later call. After one attempt,
     * cidsLoaded blocks further reads until reset, even when the stored value was empty.
     */
    private void ensureCidsLoaded() {
        if (AuthService.getInstance().isLogin()&&!this.cidsLoaded) {
            String js = PreferenceStore.getString("PRE_KEY_RECENT_FORWARD_CIDS", "");
            if (!TextUtils.isEmpty(js)) {
                List _cids = (List) JsonUtils.parse(js, new TypeReference<List<String>>(){});
                if (!CollectionUtils3.isEmpty(_cids)) {
                    // Appends to what is already in memory, which is why callers only load when
                    // the list is empty.
                    recentCids.addAll((List<String>)_cids);
                }
            }
            this.cidsLoaded = true;
        }
    }

    private ForwardDataCenter() {
    }

    public static ForwardDataCenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void recordCid(String cid) {
        // Nothing is recorded while the forward-page recent feature is off.
        if (!ImGrayConfig.isForwardPageRecentEnabled()) {
            return;
        }
        // The stored list is loaded first so the new id is merged into it, rather than replacing
        // it on save.
        if (CollectionUtils3.isEmpty(recentCids)) {
            ensureCidsLoaded();
        }
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        // Newest first; the oldest entry is dropped once six are stored
        recentCids.remove(cid);
        // Trimming happens before inserting, so the list never exceeds six: recording g into
        // [a,b,c,d,e,f] gives [g,a,b,c,d,e], while recording c into [a,b,c] just moves it, giving
        // [c,a,b].
        if (recentCids.size() >= 6) {
            recentCids.remove(recentCids.size() -1);
        }
        recentCids.add(0, cid);
        Logger3.logParts("ForwardDataCenter", new String[]{"record cid=", cid});
        saveCids();
    }

    private void removeCid(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        recentCids.remove(cid);
        Logger3.logParts("ForwardDataCenter", new String[]{"remove cid=", cid});
        saveCids();
    }

    /**
     * Serialises the whole list to JSON and overwrites the preference key each time.
     */
    private void saveCids() {
        String text = JsonUtils.toJson(recentCids);
        PreferenceStore.putString("PRE_KEY_RECENT_FORWARD_CIDS", text);
    }

    /**
     * Works on a copy, so dropping the self-chat id for this request leaves the stored list
     * unchanged.
     */
    public void getRecentForwardConversations(boolean showMySelf, final Callback<List<DingtalkConversation>> callback) {
        ArrayList<String> cids = new ArrayList<>();
        if (CollectionUtils3.isEmpty(recentCids)) {
            ensureCidsLoaded();
        }
        cids.addAll(recentCids);

        // The empty check is on the stored list. If the self-chat id was its only entry, the copy
        // becomes empty and fetchConversations reports the error instead.
        if (CollectionUtils3.isEmpty(recentCids)) {
            Logger3.log("ForwardDataCenter", "getRecentForwardConversations mRecordCids is null or empty");
            CallbackUtils.onException(callback, "-1", "mRecordCids is empty");
            return;
        }


        long uid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        String fileAssistentCid = ConversationUtils2.buildSingleCid(uid,uid);
        if (!showMySelf && cids.contains(fileAssistentCid)) {
            cids.remove(fileAssistentCid);
        }

        // At most five ids are requested, even though six may be stored.
        if (cids.size() > 5) {
            fetchConversations(cids.subList(0, 5), callback);
        } else {
            fetchConversations(cids, callback);
        }
    }

    private void fetchConversations(final List<String> cids, final Callback<List<DingtalkConversation>> callback) {
        if (CollectionUtils3.isEmpty(cids)) {
            Logger3.log("ForwardDataCenter", "getConversations cids is null or empty");
            CallbackUtils.onException(callback, "-1", "cids is empty");
            return;
        }

        IMEngine.getIMService(ConversationService.class).getConversations(new Callback<List<Conversation>>() {
            @Override
            public void onProgress(List<Conversation> data, int progress) {

            }

            @Override
            public void onSuccess(List<Conversation> data) {
                List<DingtalkConversation> list = new ArrayList<>();
                Map<Long, DingtalkConversation> map = new HashMap<>();
                List<Long> openIds = new ArrayList<>();
                // Results from this path are marked with display type 3; getRecentConversation
                // passes -1, which convertConversations skips.
                int displayType = 3;
                convertConversations(data, list, map, openIds, displayType);

                // Pruning compares against the requested ids, so only ids among the first five can
                // be removed here.
                pruneStaleCids(data, cids);
                attachUserProfiles(list, openIds, map, callback);
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.logParts("ForwardDataCenter", new String[]{"getRecentForwardConversations exception code=", code, ",reason=", reason});
                CallbackUtils.onException(callback, code, reason);
            }
        }, cids);
    }

    /**
     * Runs only when the returned count differs from the requested count. Each requested id absent
     * from the results is removed from the stored list and saved. For example, requesting [a,b,c]
     * and receiving a and c removes b.
     */
    private void pruneStaleCids(List<Conversation> conversations, List<String> cids) {
        if (conversations == null || conversations.size() != cids.size()) {
            List<String> remoteCids = new ArrayList<>();
            for (Conversation conversation : conversations) {
                if (conversation == null) {
                    continue;
                }
                remoteCids.add(conversation.conversationId());
            }

            for (String cid : cids) {
                if (!remoteCids.contains(cid)) {
                    removeCid(cid);
                }
            }
        }
    }

    /**
     * Completes with the list even when the profile request fails, so profiles only enrich the
     * result. Each received profile is matched back to its conversation through map by uid.
     */
    private void attachUserProfiles(final List<DingtalkConversation> conversations, final List<Long> openIds, final Map<Long, DingtalkConversation> map, final Callback<List<DingtalkConversation>> callback) {
        if (CollectionUtils3.isEmpty(openIds)) {
            CallbackUtils.onSuccess(callback, conversations);
            return;
        }

        ContactInterface.getInterfaceImpl().getUserProfileList(openIds, new DataCallback2<List<UserProfileObject>>(){
            @Override
            public void onDataReceived(List<UserProfileObject> data) {
                if (!CollectionUtils3.isEmpty(data)) {
                    for (UserProfileObject userProfileObject : data) {
                        long openId = userProfileObject.uid;
                        DingtalkConversation conversation = map.get(openId);
                        if (conversation != null) {
                            // The avatar list is replaced with a single entry holding the
                            // profile's media id and the alias returned for that profile.
                            List<UserIconObject> avatars = new ArrayList<>();
                            UserIconObject userIcon = new UserIconObject();
                            userIcon.mediaId = userProfileObject.avatarMediaId;
                            userIcon.nick = ContactInterface.getInterfaceImpl().getAlias(userProfileObject);
                            avatars.add(userIcon);
                            conversation.mediaIdList = avatars;
                        }
                    }
                }
                CallbackUtils.onSuccess(callback, conversations);
            }

            @Override
            public void onException(String s, String s1) {
                Logger3.logParts("ForwardDataCenter", new String[]{"processSingleChatConversations getUserProfileList exception code=", s, ",reason=", s1});
                CallbackUtils.onSuccess(callback, conversations);
            }

            @Override
            public void onProgress(List<UserProfileObject> data, int progress) {
            }
        });
    }

    /**
     * Null conversations and failed casts are skipped. For type 1 conversations the peer id is
     * collected and mapped so attachUserProfiles can enrich them; a repeated peer id keeps only
     * the last conversation in map.
     */
    private void convertConversations(List<Conversation> conversations, List<DingtalkConversation> list, Map<Long, DingtalkConversation> map, List<Long> openIds, int displayType) {
        for (Conversation c : conversations) {
            if (c != null) {
                DingtalkConversation conversation = DingtalkConversation.castToDisplay(c, false);
                if (conversation != null) {
                    if (displayType > 0) {
                        conversation.setDisplayType(displayType);
                    }
                    list.add(conversation);
                    if (c.type() == 1) {
                        long openId = c.getPeerId();
                        openIds.add(openId);
                        map.put(openId, conversation);
                    }
                }
            }
        }
    }

    /**
     * Asks the service for count conversations and filters them before conversion; a count of zero
     * or less fails at once with code -1.
     */
    public void getRecentConversation(int count, final Callback<List<DingtalkConversation>> callback) {
        if (count <= 0) {
            CallbackUtils.onException(callback, "-1", "count <= 0");
            Logger3.log("ForwardDataCenter", "count <= 0");
            return;
        }

        IMEngine.getIMService(ConversationService.class).listConversations(new Callback<List<Conversation>>() {
            @Override
            public void onProgress(List<Conversation> data, int progress) {

            }

            @Override
            public void onSuccess(List<Conversation> data) {
                List<DingtalkConversation> list = new ArrayList<>();
                Map<Long, DingtalkConversation> map = new HashMap<>();
                List<Long> openIds = new ArrayList<>();
                List<Conversation> conversations = filterVisible(data);
                convertConversations(conversations, list, map, openIds, -1);

                attachUserProfiles(list, openIds, map, callback);

            }

            @Override
            public void onException(String code, String reason) {
                Logger3.logParts("ForwardDataCenter", new String[]{"getRecentConversation listConversations fail, code=", code, ",reason=", reason});
                CallbackUtils.onException(callback, code, reason);
            }
        }, count, 3);
    }

    /**
     * Drops null entries and any conversation rejected by the exclusion check, the receive filter
     * registry or the hidden store, keeping the original order.
     */
    private List<Conversation> filterVisible(List<Conversation> originList) {
        List<Conversation> conversations = new ArrayList<>();
        for (Conversation conversation : originList) {
            if (conversation == null) {
                continue;
            }
            if (ConversationChecker.isExcluded(conversation)) {
                continue;
            }
            if (ReceiveFilterRegistry.isFiltered(conversation)) {
                continue;
            }
            if (HiddenConversationStore.getInstance().contains(conversation.conversationId())) {
                continue;
            }
            conversations.add(conversation);
        }
        return conversations;
    }

    /**
     * Clears the in-memory list and lets the next access read preferences again; the stored value
     * itself is left as is.
     */
    public void reset() {
        recentCids.clear();
        cidsLoaded = false;
    }
}
