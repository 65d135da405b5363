package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.EmotionPackageBannerModel;

import java.io.Serializable;

/**
 * A banner of the emotion store: its picture and the page it opens.
 */
public class EmotionPackageBannerObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String imageMediaId;
    public String actionUrl;

    /** Null for a null model. */
    public static EmotionPackageBannerObject fromIdl(EmotionPackageBannerModel model) {
        if (model == null) {
            return null;
        }
        EmotionPackageBannerObject object = new EmotionPackageBannerObject();
        object.imageMediaId = model.imageMediaId;
        object.actionUrl = model.actionUrl;
        return object;
    }
}
