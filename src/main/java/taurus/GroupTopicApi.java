/*
 * Declares six asynchronous topic calls. Each takes a request object, or plain ids, and reports
 * through a DataCallback2 typed by its result. The interface keeps no state and requires no order
 * of calls, so where the requests go is left to implementations.
 */
package taurus;

import com.alibaba.android.dingtalkim.plusonescene.object.RepeatMsgResponseObject;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionList;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicModel;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicReplyList;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicEmotionQueryObject;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicEmotionRecallObject;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicEmotionReplyObject;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicQueryObject;
import com.alibaba.android.dingtalkim.topic.object.GroupTopicReplyQueryObject;

/**
 * Topic calls of group conversations: emotion replies on messages, topics, topic replies and
 * message repeats. Results come through the DataCallback2.
 */
public interface GroupTopicApi {

    /**
     * With Void as its type, the callback carries no data and reports only whether the reply
     * succeeded.
     */
    void replyTopicEmotion(GroupTopicEmotionReplyObject requestObject, DataCallback2<Void> callback);

    void recallTopicEmotion(GroupTopicEmotionRecallObject requestObject, DataCallback2<Void> callback);

    void queryTopicEmotions(GroupTopicEmotionQueryObject requestObject, DataCallback2<GroupConvTopicEmotionList> callback);

    void queryTopic(GroupTopicQueryObject requestObject, DataCallback2<GroupConvTopicModel> callback);

    void queryTopicReplies(GroupTopicReplyQueryObject requestObject, DataCallback2<GroupConvTopicReplyList> callback);

    /**
     * Unlike the other calls, this one takes the message id and a count directly rather than a
     * request object.
     */
    void updateRepeatCount(long msgId, int times, DataCallback2<RepeatMsgResponseObject> callback);
}
