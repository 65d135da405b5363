/*
 * Copies a dynamic emotion from its IDL model into a serializable object. Ids, urls and source are
 * taken as they are, and each boxed size is unboxed.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkim.models.idl.DynamicEmotionModel;

import java.io.Serializable;

/**
 * One dynamic (gif) emotion with its full and thumbnail sizes; sizes are 0 when the server sent
 * none.
 */
public class DynamicEmotionObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String dynamicEmotionId;
    public String mediaId;
    public int width;
    public int height;
    public String thumbUrl;
    public int thumbWidth;
    public int thumbHeight;
    public String authMediaId;
    public String source;

    /** Null for a null model. */
    public static DynamicEmotionObject fromIDL(DynamicEmotionModel model) {
        if (model == null) {
            return null;
        }
        DynamicEmotionObject object = new DynamicEmotionObject();
        // The strings are copied without checks, so any of them may be null when the model left
        // them out.
        object.dynamicEmotionId = model.dynamicEmotionId;
        object.mediaId = model.mediaId;
        // A missing size becomes 0 instead of failing on unboxing. For example, width 120 with no
        // height gives width 120 and height 0.
        object.width = model.width == null ? 0 : model.width;
        object.height = model.height == null ? 0 : model.height;
        object.thumbUrl = model.thumbUrl;
        // Thumbnail sizes are checked separately from the full sizes, so one pair can be 0 while
        // the other is set.
        object.thumbWidth = model.thumbWidth == null ? 0 : model.thumbWidth;
        object.thumbHeight = model.thumbHeight == null ? 0 : model.thumbHeight;
        object.authMediaId = model.authMediaId;
        object.source = model.source;
        return object;
    }
}
