/*
 * Turns a server TopicDataModel into a TopicDataObject. Absent boxed numbers become 0 and an
 * absent hasMore becomes false, while name and the activity fields are copied as they stand. Each
 * entry of emotionResults goes through TopicEmotionObject.fromIdl. The emotion list is created
 * before the loop, so a model without emotions yields an empty list.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.TopicDataModel;
import com.alibaba.android.dingtalkim.models.idl.TopicEmotionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One topic pack: its metadata and a page of its emotions, with the cursor of the next page.
 */
public class TopicDataObject {

    public long topicId;
    public long version;
    public List<TopicEmotionObject> emotions;
    public long cursor;
    public int status;
    public long sort;
    public boolean hasMore;
    public String name;
    public int activityType;
    public String activityComment;

    /** Null for a null model; the emotion list is never null. */
    public static TopicDataObject fromIdl(TopicDataModel model) {
        if (model == null) {
            return null;
        }
        TopicDataObject object = new TopicDataObject();
        object.topicId = model.topicId == null ? 0 : model.topicId;
        object.version = model.version == null ? 0 : model.version;
        object.cursor = model.cursor == null ? 0 : model.cursor;
        object.status = model.status == null ? 0 : model.status;
        object.sort = model.sort == null ? 0 : model.sort;
        // An absent hasMore is read as meaning no further page.
        object.hasMore = model.hasMore != null && model.hasMore;
        object.name = model.name;
        object.activityType = model.activityType;
        object.activityComment = model.activityComment;
        object.emotions = new ArrayList<TopicEmotionObject>();
        if (model.emotionResults != null) {
            for (TopicEmotionModel emotionModel : model.emotionResults) {
                TopicEmotionObject emotion = TopicEmotionObject.fromIdl(emotionModel);
                // TopicEmotionObject.fromIdl returns null only for a null entry, so null entries
                // of emotionResults are dropped rather than kept as holes.
                if (emotion != null) {
                    object.emotions.add(emotion);
                }
            }
        }
        return object;
    }
}
