/*
 * Merges the current user's own emotion reactions on a message into a TopicInteractionObject. The
 * candidate names start from TopicEmotionUtils.getPrivateEmotionNames. Names from the
 * LocalEmotionHelper reply list are added and names from its recall list are removed. When
 * ImGrayConfig allows it, names cached by EmotionCacheHelper are also added. Each existing sample
 * emotion then gains or loses the current uid, entries left with no uids are dropped, and any
 * unmatched names become new single-user entries. setInstance can replace the shared instance that
 * getInstance returns.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.topic.object.LocalEmotion;
import com.alibaba.android.dingtalkim.topic.object.TopicInteractionObject;
import com.alibaba.android.dingtalkim.topic.object.TopicSampleEmotionsObject;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 补充自己的表情互动信息
 */
public class EmotionInteractionAppender {
    /**
     * Shared instance returned by getInstance; setInstance swaps it for every later caller.
     */
    private static EmotionInteractionAppender instance = new EmotionInteractionAppender();

    public static EmotionInteractionAppender getInstance() {
        return instance;
    }

    public static void setInstance(EmotionInteractionAppender appender) {
        instance = appender;
    }

    public TopicInteractionObject appendSelfInteraction(Message message, TopicInteractionObject interactionObject) {
        List<String> newTopicEmotions = TopicEmotionUtils.getPrivateEmotionNames(message);
        // A LinkedHashSet drops duplicate names and keeps insertion order, which is also the order
        // in which new entries are appended at the end.
        LinkedHashSet<String> appendedEmotions = new LinkedHashSet<>(newTopicEmotions);
        LocalEmotion localEmotion = LocalEmotionHelper.INSTANCE.getLocalEmotion(message);
        if (localEmotion != null) {
            Collection<String> replyList = localEmotion.getReplyList();
            if (replyList != null) {
                appendedEmotions.addAll(replyList);
            }
            // The recall list is applied after the reply list, so a name present in both ends up
            // removed.
            Collection<String> recallList = localEmotion.getRecallList();
            if (recallList != null) {
                appendedEmotions.removeAll(recallList);
            }
        }
        // 通过开关控制是否合并缓存中的表情
        if (ImGrayConfig.isEmotionReplyFailNoticeEnabled()) {
            Set<String> localEmotions = EmotionCacheHelper.getInstance().getEmotionSet(message);
            if (localEmotions != null && localEmotions.size() > 0) {
                Logger3.log("EmotionReply", "TopicSelfEmotionAppender.appendSelfInteraction from EmotionCacheHelper:cid=",
                        (message.conversation() == null ? null : message.conversation().conversationId()), ", mid=", message.messageId(),
                        ", size=", localEmotions.size());
                appendedEmotions.addAll(localEmotions);
            }
        }
        // With no names to apply, the input is returned as is, even when it is null, so entries
        // already holding the current uid keep it.
        if (CollectionUtils2.isEmpty(appendedEmotions)) {
            return interactionObject;
        }
        if (interactionObject == null) {
            // A newly created object uses the message id as both its source id and its topic id.
            interactionObject = new TopicInteractionObject();
            interactionObject.mSourceMsgId = message.messageId();
            interactionObject.mTopicId = interactionObject.mSourceMsgId;
        }
        if (interactionObject.sampleEmotions == null) {
            interactionObject.sampleEmotions = new ArrayList<>();
        }
        long currentUid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        // An explicit iterator is used so that null entries and entries emptied of uids can be
        // removed while walking.
        Iterator<TopicSampleEmotionsObject> iterator = interactionObject.sampleEmotions.iterator();
        while (iterator.hasNext()) {
            TopicSampleEmotionsObject object = iterator.next();
            if (object == null) {
                iterator.remove();
                continue;
            }
            if (object.uids == null) {
                object.uids = new ArrayList<>();
            }
            // remove() both tests membership and consumes the name, so afterwards the set holds
            // only names with no existing entry. For example, with the set {a, b} and entries a
            // and c: a gets the uid at the front, c loses it and is dropped if empty, and b is
            // appended with count 1.
            if (appendedEmotions.remove(object.name)) {
                if (!object.uids.contains(currentUid)) {
                    object.uids.add(0, currentUid);
                }
            } else {
                // Long.valueOf makes this call remove(Object) rather than remove(int index).
                object.uids.remove(Long.valueOf(currentUid));
            }
            if (CollectionUtils2.isEmpty(object.uids)) {
                iterator.remove();
            }
        }
        for (String newTopicEmotion : appendedEmotions) {
            TopicSampleEmotionsObject object = new TopicSampleEmotionsObject();
            object.name = newTopicEmotion;
            object.uids = new ArrayList<>(1);
            object.uids.add(currentUid);
            object.count = 1;
            interactionObject.sampleEmotions.add(object);
        }
        return interactionObject;
    }
}
