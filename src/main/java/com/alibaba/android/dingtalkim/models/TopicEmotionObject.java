/*
 * Copies a server TopicEmotionModel into a serializable object, turning absent ids and sort values
 * into 0 and copying the strings as they stand.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.TopicEmotionModel;

import java.io.Serializable;

/**
 * One emotion of a topic pack.
 */
public class TopicEmotionObject implements Serializable {

    /**
     * Instances written with a different value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public long emotionId;
    public long sort;
    public String source;
    public String authMediaId;
    public String authMediaCode;
    public String mediaId;
    public String name;
    public long topicId;

    /** Null for a null model. */
    public static TopicEmotionObject fromIdl(TopicEmotionModel model) {
        if (model == null) {
            return null;
        }
        TopicEmotionObject object = new TopicEmotionObject();
        // emotionId, sort and topicId are defaulted here, but the string fields may stay null.
        object.emotionId = model.emotionId == null ? 0 : model.emotionId;
        object.sort = model.sort == null ? 0 : model.sort;
        object.source = model.source;
        object.authMediaId = model.authMediaId;
        object.authMediaCode = model.authMediaCode;
        object.mediaId = model.mediaId;
        object.name = model.name;
        object.topicId = model.topicId == null ? 0 : model.topicId;
        return object;
    }
}
