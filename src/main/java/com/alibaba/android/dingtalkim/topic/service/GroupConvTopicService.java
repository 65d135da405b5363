/*
 * Declares the remote calls on group conversation topics. Each call takes one of the IDL request
 * models, returns nothing, and delivers its result through a ServiceCallback typed with the
 * decoded answer. The emotion calls act on one message, and the topic calls read a topic and pages
 * of its replies. GroupConvTopicOptService extends this interface and declares nothing of its own,
 * so it offers exactly these methods.
 */
package com.alibaba.android.dingtalkim.topic.service;

import com.alibaba.android.dingtalkim.plusonescene.model.RepeatMsgRequest;
import com.alibaba.android.dingtalkim.plusonescene.model.RepeatMsgResponse;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionList;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionQueryRequest;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionRecallRequest;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionRecallResponse;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionReplyRequest;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionReplyResponse;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicModel;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicQueryRequest;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicReplyList;
import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicReplyQueryRequest;
import com.laiwang.idl.AppName;

import taurus.IdlServiceExt;
import taurus.ServiceCallback;

/**
 * IDL service of group conversation topics: emotion replies on messages, topics, topic replies
 * and message repeats.
 */
@AppName("DD")
public interface GroupConvTopicService extends IdlServiceExt {

    /**
     * Answers with no payload; emotionReplyV2 takes the same request, and its callback receives a
     * GroupConvTopicEmotionReplyResponse.
     */
    void emotionReply(GroupConvTopicEmotionReplyRequest request, ServiceCallback<Void> callback);

    void emotionReplyV2(GroupConvTopicEmotionReplyRequest request,
                        ServiceCallback<GroupConvTopicEmotionReplyResponse> callback);

    /**
     * Pairs with emotionRecallV2 the same way as the reply calls: this one ends with Void, and the
     * V2 call ends with a GroupConvTopicEmotionRecallResponse.
     */
    void emotionRecall(GroupConvTopicEmotionRecallRequest request, ServiceCallback<Void> callback);

    void emotionRecallV2(GroupConvTopicEmotionRecallRequest request,
                         ServiceCallback<GroupConvTopicEmotionRecallResponse> callback);

    void getTopicEmotions(GroupConvTopicEmotionQueryRequest request,
                          ServiceCallback<GroupConvTopicEmotionList> callback);

    void getTopic(GroupConvTopicQueryRequest request, ServiceCallback<GroupConvTopicModel> callback);

    /**
     * The request's cursor and size choose the page; the returned list's hasMore says whether more
     * replies remain after it.
     */
    void getTopicReplys(GroupConvTopicReplyQueryRequest request, ServiceCallback<GroupConvTopicReplyList> callback);

    void repeat(RepeatMsgRequest request, ServiceCallback<RepeatMsgResponse> callback);
}
