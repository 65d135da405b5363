package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.EmotionResultModel;

/**
 * Answer to an emotion version query: the default emotion set when it is newer than the version
 * sent (null otherwise).
 */
public class EmotionResultObject {

    public long version;
    public DefaultEmotionObject defaultEmotionObject;

    /** Null for a null model. */
    public static EmotionResultObject fromIdl(EmotionResultModel model) {
        if (model == null) {
            return null;
        }
        EmotionResultObject object = new EmotionResultObject();
        object.version = model.version == null ? 0 : model.version;
        object.defaultEmotionObject = DefaultEmotionObject.fromIdl(model.defaultEmotionResult);
        return object;
    }
}
