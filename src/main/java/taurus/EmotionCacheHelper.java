/*
 * Keeps an in-memory, process-wide record of emotion replies passed to onEmotionReply, stored per
 * message id and tagged with the message's interaction version at reply time. onEmotionReplyFail
 * removes matching records and marks the conversation failed. The MessageChangeListener registered
 * by the constructor prunes records whenever a message's private extension changes. getEmotionSet
 * exposes the remaining names for callers to merge into what they show. All public operations
 * except getInstance and clearAll return early when ImGrayConfig.isEmotionReplyFailNoticeEnabled()
 * is false.
 */
package taurus;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicEmotionReplyObject;
import com.alibaba.android.dingtalkim.topic.object.LocalEmotion;
import com.alibaba.android.dingtalkim.topic.object.TopicPrivateInteractionObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageChangeListener;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EmotionCacheHelper {

    /**
     * Maps a message id to its reply records. onEmotionReply creates an entry, and only clearAll
     * removes entries; the other methods prune only an entry's items.
     */
    private final ConcurrentHashMap<Long, MessageItemList> entries = new ConcurrentHashMap<>();

    /**
     * Conversation ids in which a failed reply removed at least one record.
     * Collections.synchronizedSet makes each single add, remove or contains call mutually
     * exclusive.
     */
    private final Set<String> failedConversations = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Holder idiom: the JVM initializes this class, and so builds INSTANCE, on the first
     * getInstance call, and class initialization runs once even under concurrent access.
     */
    static final class InstanceHolder {
        private static final EmotionCacheHelper INSTANCE = new EmotionCacheHelper();

        private InstanceHolder() {
        }
    }

    public static EmotionCacheHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Registers the listener once for the singleton's lifetime and never removes it. For each
     * changed message, the listener computes the current version with getEmotionVersion and passes
     * it to onVersionUpdate, which drops every record at or below that version.
     */
    private EmotionCacheHelper() {
        IMEngine.getIMService(MessageService.class).addMessageChangeListener(new MessageChangeListener() {
            @Override
            public void onPrivateExtensionChanged(List<Message> messages) {
                if (CollectionUtils2.isEmpty(messages)) {
                    return;
                }
                for (Message message : messages) {
                    if (message == null) {
                        continue;
                    }
                    onVersionUpdate(message.messageId(), getEmotionVersion(message));
                }

            }
        });
    }

    /**
     * Works asynchronously: it fetches the source message by conversation id and message id, then
     * appends the reply name under that message with the version read in the callback. A null
     * message or a failed lookup is only logged and stores nothing.
     */
    public void onEmotionReply(GroupTopicEmotionReplyObject reply) {
        if (!ImGrayConfig.isEmotionReplyFailNoticeEnabled()) {
            return;
        }
        if (reply == null) {
            return;
        }
        IMInterface.getInterfaceImpl().getMessageById(reply.mCid, reply.mSourceMessageId,
                new BooleanCallback<Message>() {
                    @Override
                    public void onDataReceived(final Message message) {
                        super.onDataReceived(message);
                        if (message == null) {
                            Logger3.log("EmotionReply", "EmotionCacheHelper.onEmotionReply.onDataReceived:null");
                            return;
                        }
                        long version = getEmotionVersion(message);
                        MessageItemList model = entries.get(message.messageId());
                        // The first reply for a message creates its entry. Later replies append to
                        // the same ArrayList, so a name replied twice is stored twice.
                        if (model == null) {
                            model = new MessageItemList();
                            entries.put(message.messageId(), model);
                        }
                        if (model.items == null) {
                            model.items = new ArrayList<>();
                        }
                        MessageItemList.CountedItem item = new MessageItemList.CountedItem(reply.mEmotionName, version);
                        model.items.add(item);

                        Logger3.log("EmotionReply", "EmotionCacheHelper.onEmotionReply.onDataReceived:mid=", message.messageId(), ", version=", version);
                        
                        IMBroadcastUtils.sendUpdateMsgBroadcast(Doraemon.getContext());
                    }

                    @Override
                    public void onException(String code, String reason) {
                        Logger3.log("EmotionReply", "EmotionCacheHelper.onEmotionReply.onException:code=" + code, ",reason=", reason);
                        super.onException(code, reason);
                    }
                });
    }

    /**
     * Takes the larger of two versions: the one in the private extension "interaction" and the one
     * in LocalEmotionHelper's local record, each 0 when absent. Example: remote 5 and local 7 give
     * 7. A parse exception is caught and leaves the object null, so an unparsable extension counts
     * as 0.
     */
    private long getEmotionVersion(Message message) {
        long remoteVersion = 0;
        String json = message.privateExtension("interaction");
        if (!TextUtils.isEmpty(json)) {
            TopicPrivateInteractionObject object = null;
            try {
                object = JsonUtils.fromJson(json, TopicPrivateInteractionObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            remoteVersion = object != null ? object.version : 0;
        }
        long localVersion = 0;
        LocalEmotion localEmotion = LocalEmotionHelper.INSTANCE.getLocalEmotion(message);
        if (localEmotion != null) {
            localVersion = localEmotion.getVersion();
        }

        long version = Math.max(remoteVersion, localVersion);
        Logger3.log("EmotionReply", "EmotionCacheHelper.getEmotionVersion:remoteVersion=", remoteVersion, ",localVersion=", localVersion);
        return version;
    }

    /**
     * Undoes a failed reply: once the message is fetched, clearEmotion removes the matching
     * records. Only if it removed at least one, and the message has a conversation, is that
     * conversation marked failed and the action_emotion_reply_fail local broadcast sent with its
     * id.
     */
    public void onEmotionReplyFail(final GroupTopicEmotionReplyObject reply) {
        if (!ImGrayConfig.isEmotionReplyFailNoticeEnabled()) {
            return;
        }
        if (reply == null) {
            return;
        }
        Logger3.log("EmotionReply", "EmotionCacheHelper.onEmotionReplyFail:cid=", reply.mCid, ",mid=", reply.mSourceMessageId);
        IMInterface.getInterfaceImpl().getMessageById(reply.mCid, reply.mSourceMessageId,
                new BooleanCallback<Message>() {
                    @Override
                    public void onDataReceived(final Message message) {
                        if (message == null) {
                            return;
                        }
                        long version = getEmotionVersion(message);
                        // Records are cleared before the conversation check, so they go even when
                        // conversation() is null; in that case only the marking and the broadcast
                        // are skipped.
                        int clearCount = clearEmotion(version, message, reply.mEmotionName);
                        Logger3.log("EmotionReply", "EmotionCacheHelper.onEmotionReplyFail.onDataReceived:cid=", reply.mCid,
                                ",mid=", reply.mSourceMessageId, ",version=", version, ",clearCount=", clearCount);
                        if (message.conversation() == null) {
                            return;
                        }
                        if (clearCount > 0) {
                            markFailed(message.conversation().conversationId());
                            sendClearBroadcast(message.conversation().conversationId());
                        }
                    }
                });
    }

    /**
     * Removes this message's items whose name equals name and whose count is at or below version,
     * returning how many matched. Null items are dropped but not counted. Example: items (a,3),
     * (a,6), (b,2) with version 5 and name a remove only (a,3) and return 1.
     */
    private int clearEmotion(long version, Message message, String name) {
        MessageItemList model = entries.get(message.messageId());
        if (model == null) {
            return 0;
        }
        int count = 0;
        if (!CollectionUtils2.isEmpty(model.items)) {
            Iterator<MessageItemList.CountedItem> iterator = model.items.iterator();
            while (iterator.hasNext()) {
                MessageItemList.CountedItem item = iterator.next();
                if (item == null) {
                    iterator.remove();
                    continue;
                }
                if (item.count <= version) {
                    if (TextUtils.equals(item.name, name)) {
                        count++;
                        iterator.remove();
                    }
                }
            }
        }
        return count;
    }

    /**
     * Unlike clearEmotion, this ignores names and counts null items as cleared. Example: counts 3,
     * 5 and 8 with version 5 leave only 8 and log clearCount 2. An unknown mid returns without
     * logging.
     */
    public void onVersionUpdate(long mid, long version) {
        if (!ImGrayConfig.isEmotionReplyFailNoticeEnabled()) {
            return;
        }
        MessageItemList model = entries.get(mid);
        if (model == null) {
            return;
        }
        int clearCount = 0;
        if (!CollectionUtils2.isEmpty(model.items)) {
            Iterator<MessageItemList.CountedItem> iterator = model.items.iterator();
            while (iterator.hasNext()) {
                MessageItemList.CountedItem item = iterator.next();
                if (item == null) {
                    iterator.remove();
                    clearCount++;
                    continue;
                }
                // 版本不高于当前版本的记录全部清除
                if (item.count <= version) {
                    iterator.remove();
                    clearCount++;
                }
            }
        }
        Logger3.log("EmotionReply", "EmotionCacheHelper.onEmotionVersionUpdate:,version=", version,
                ",clearCount=", clearCount);
    }

    /**
     * Returns the distinct names of items whose count is at or above the message's current
     * version, which is recomputed on each call. Example: version 5 with items (a,5) and (b,4)
     * gives {a}. The result is null when the flag is off, the message is null or has no entry, or
     * the list is empty. It is an empty set when items exist but none qualify.
     */
    public Set<String> getEmotionSet(Message message) {
        if (!ImGrayConfig.isEmotionReplyFailNoticeEnabled()) {
            return null;
        }
        if (message == null) {
            return null;
        }
        MessageItemList model = entries.get(message.messageId());
        if (model == null) {
            return null;
        }
        if (!CollectionUtils2.isEmpty(model.items)) {
            long version = getEmotionVersion(message);
            HashSet<String> set = new HashSet<>();
            for (MessageItemList.CountedItem item : model.items) {
                if (item == null) {
                    continue;
                }
                if (item.count >= version) {
                    set.add(item.name);
                }
            }
            return set;
        }
        return null;
    }

    /**
     * True only while the flag is on and cid was added by markFailed and not removed since by
     * resetFailed or clearAll.
     */
    public boolean isEmotionFailed(String cid) {
        if (!ImGrayConfig.isEmotionReplyFailNoticeEnabled()) {
            return false;
        }
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        return failedConversations.contains(cid);
    }

    public void markFailed(String cid) {
        if (!ImGrayConfig.isEmotionReplyFailNoticeEnabled()) {
            return;
        }
        // Logging comes before the empty check, so an empty id is logged but never stored.
        Logger3.log("EmotionReply", "EmotionCacheHelper.markEmotionFail:cid=", cid);
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        failedConversations.add(cid);
    }

    public void resetFailed(String cid) {
        if (!ImGrayConfig.isEmotionReplyFailNoticeEnabled()) {
            return;
        }
        Logger3.log("EmotionReply", "EmotionCacheHelper.resetEmotionFail:cid=", cid);
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        failedConversations.remove(cid);
    }

    private void sendClearBroadcast(String cid) {
        Intent intent = new Intent("action_emotion_reply_fail");
        intent.putExtra("cid", cid);
        LocalBroadcastManager.getInstance(Doraemon.getContext()).sendBroadcast(intent);
    }

    /**
     * Not gated on the config flag, so it empties both the records and the failed set even while
     * the feature is off.
     */
    public void clearAll(){
        Logger3.log("EmotionReply", "EmotionCacheHelper.onUserLogout:");
        entries.clear();
        failedConversations.clear();
    }
}
