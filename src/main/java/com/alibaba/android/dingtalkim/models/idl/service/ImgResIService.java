/*
 * Declares the emotion calls of the app named by @AppName. Each returns void and delivers its
 * answer through the ServiceCallback last in its parameters, with Void where nothing comes back.
 * Several calls page or sync by a number the caller keeps: the last emotion id, a version, or a
 * cursor with a count.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.CustomEmotionAddResultModel;
import com.alibaba.android.dingtalkim.models.idl.CustomEmotionPackageModel;
import com.alibaba.android.dingtalkim.models.idl.DynamicEmotionModel;
import com.alibaba.android.dingtalkim.models.idl.DynamicEmotionSearchModel;
import com.alibaba.android.dingtalkim.models.idl.EmotionIconResultModel;
import com.alibaba.android.dingtalkim.models.idl.EmotionResultModel;
import com.alibaba.android.dingtalkim.models.idl.EmotionVersionModel;
import com.alibaba.android.dingtalkim.models.idl.RecommendEmotionModel;
import com.alibaba.android.dingtalkim.models.idl.ReportEmotionRequestModel;
import com.alibaba.android.dingtalkim.models.idl.TopicDataModel;
import com.alibaba.android.dingtalkim.models.idl.TopicEmotionModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.IdlService;
import taurus.ServiceCallback;

/**
 * The emotion (image resource) service: the user's own emotions, dynamic emotions, topic packs,
 * the default set by version, the event icon, recommendations and reports.
 */
@AppName("DD")
public interface ImgResIService extends IdlService {

    /**
     * Takes the ids of the emotions to remove and answers a Long.
     */
    void removeCustomEmotions(List<Long> emotionIds, ServiceCallback<Long> callback);

    void getEmotions(Long lastEmotionId, ServiceCallback<CustomEmotionPackageModel> callback);

    /**
     * addImAuthEmotion takes a session id in addition to the media id, path and extension that
     * addLoginAuthEmotion takes, and both answer a CustomEmotionAddResultModel.
     */
    void addImAuthEmotion(String sessionId, String mediaId, String path, String extension, ServiceCallback<CustomEmotionAddResultModel> callback);

    void addLoginAuthEmotion(String mediaId, String path, String extension, ServiceCallback<CustomEmotionAddResultModel> callback);

    void getDynamicEmotionById(String emotionId, ServiceCallback<DynamicEmotionModel> callback);

    /**
     * Takes the local versions in an EmotionVersionModel and answers an EmotionResultModel.
     */
    void getEmotionByVersions(EmotionVersionModel version, ServiceCallback<EmotionResultModel> callback);

    void getTopicEmotions(Long topicId, Long version, Integer packId, ServiceCallback<TopicDataModel> callback);

    void getTopicEmotionDetail(Long packId, Long emotionId, ServiceCallback<TopicEmotionModel> callback);

    /**
     * The cursor and count page the search results within one conversation.
     */
    void searchDynamicEmotionsWithCursor(Long conversationId, String keyword, Long cursor, Long count, ServiceCallback<DynamicEmotionSearchModel> callback);

    void getEmotionIcon(ServiceCallback<EmotionIconResultModel> callback);

    void getRecommendEmotionByVersion(Long version, ServiceCallback<RecommendEmotionModel> callback);

    void reportEmotion(ReportEmotionRequestModel report, ServiceCallback<Void> callback);
}
