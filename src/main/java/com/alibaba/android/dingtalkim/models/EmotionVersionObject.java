package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.EmotionVersionModel;

/**
 * The local versions of the emotion sets, sent to learn which of them changed.
 */
public class EmotionVersionObject {

    public long defaultVersion;
    public long customVersion;

    /** Null for a null object. */
    public static EmotionVersionModel toIdl(EmotionVersionObject object) {
        if (object == null) {
            return null;
        }
        EmotionVersionModel model = new EmotionVersionModel();
        model.defaultVersion = object.defaultVersion;
        model.customVersion = object.customVersion;
        return model;
    }
}
