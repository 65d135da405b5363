/*
 * Merges the current user's own emotion reactions, read from the message's private data, into a
 * topic's sample emotion list. Each sample has a name, a uid list and a count. With no own
 * emotions, the user is removed from every sample. Otherwise the user is removed from samples not
 * in the key list, then moved to the front of matching samples, and new samples are created for
 * keys not yet present. Samples left with no uids are dropped.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.topic.object.TopicInteractionObject;
import com.alibaba.android.dingtalkim.topic.object.TopicSampleEmotionsObject;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SampleEmotionsInteraction extends EmotionInteractionAppender {

    @Override
    public TopicInteractionObject appendSelfInteraction(Message message, TopicInteractionObject interaction) {
        if (interaction != null) {
            // Replaces the interaction's sample list with the merged one; a null interaction is
            // returned unchanged.
            interaction.sampleEmotions = mergeEmotions(TopicEmotionUtils.getPrivateEmotionNames(message), interaction.sampleEmotions);
        }
        return interaction;
    }

    private List<TopicSampleEmotionsObject> mergeEmotions(List<String> emotionKeys, List<TopicSampleEmotionsObject> sampleEmotions) {
        long currentUId = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        if (sampleEmotions == null) {
            // A missing list starts empty, so new reactions can still be added.
            sampleEmotions = new ArrayList<>(0);
        }
        if (CollectionUtils2.isEmpty(emotionKeys)) {
            removeSelfFromEmotions(currentUId, sampleEmotions);
            return sampleEmotions;
        }
        // The order matters: stale samples are trimmed while emotionKeys is still whole, then
        // addSelfToEmotions consumes it. Example: self 9, samples like{[7,9],2} and ok{[9],1},
        // keys [like, star]. ok loses 9 and is dropped, like becomes {[9,7],2}, and star{[9],1} is
        // appended.
        removeStaleEmotions(currentUId, emotionKeys, sampleEmotions);
        addSelfToEmotions(currentUId, emotionKeys, sampleEmotions);
        return sampleEmotions;
    }

    private void removeSelfFromEmotions(long uid, List<TopicSampleEmotionsObject> sampleEmotions) {
        Iterator<TopicSampleEmotionsObject> iterator = sampleEmotions.iterator();
        while (iterator.hasNext()) {
            TopicSampleEmotionsObject feedEmotion = iterator.next();
            if (feedEmotion != null && feedEmotion.uids != null) {
                // The count drops only if the uid was really in the list; a sample with no uids
                // left is removed.
                if (feedEmotion.uids.remove(uid)) {
                    feedEmotion.count--;
                }
                if (feedEmotion.uids.size() == 0) {
                    iterator.remove();
                }
            }
        }
    }

    private void removeStaleEmotions(long uid, List<String> emotionNames, List<TopicSampleEmotionsObject> sampleEmotions) {
        List<String> originalEmotionNames = new ArrayList<>(sampleEmotions.size());
        for (TopicSampleEmotionsObject feedEmotion : sampleEmotions) {
            originalEmotionNames.add(feedEmotion.name);
        }
        // What remains are sample names the user no longer reacted with; only those samples lose
        // the user.
        originalEmotionNames.removeAll(emotionNames);
        for (String staleEmotionName : originalEmotionNames) {
            final Iterator<TopicSampleEmotionsObject> it = sampleEmotions.iterator();
            while (it.hasNext()) {
                TopicSampleEmotionsObject feedEmotion = it.next();
                if (TextUtils.equals(feedEmotion.name, staleEmotionName)
                        && feedEmotion.uids != null) {
                    if (feedEmotion.uids.remove(uid)) {
                        feedEmotion.count--;
                    }
                    if (feedEmotion.uids.size() == 0) {
                        it.remove();
                    }
                }
            }
        }
    }

    private static void addSelfToEmotions(long uid, List<String> emotionNames, List<TopicSampleEmotionsObject> sampleEmotions) {
        for (TopicSampleEmotionsObject feedEmotion : sampleEmotions) {
            if (feedEmotion == null || feedEmotion.uids == null) {
                continue;
            }
            // Removing the name from emotionNames marks it as matched, so the second loop creates
            // samples only for names not found. This changes the caller's list.
            if (emotionNames.remove(feedEmotion.name)) {
                // The count rises only when the user was not already listed. Either way the uid is
                // reinserted at position 0, so the user comes first.
                if (!feedEmotion.uids.remove(uid)) {
                    feedEmotion.count++;
                }
                feedEmotion.uids.add(0, uid);
            }
        }
        for (String emotionName : emotionNames) {
            TopicSampleEmotionsObject feedEmotion = new TopicSampleEmotionsObject();
            feedEmotion.name = emotionName;
            feedEmotion.uids = new ArrayList<>(1);
            feedEmotion.uids.add(uid);
            // A new sample starts with the user as its only member and a count of 1.
            feedEmotion.count = 1;
            sampleEmotions.add(feedEmotion);
        }
    }
}
