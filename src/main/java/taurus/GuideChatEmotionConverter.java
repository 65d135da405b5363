/*
 * Maps the network model of a guide-chat emotion onto the app's object, returning null for null
 * input.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.GuideChatEmotionObject;
import com.alibaba.android.dingtalkim.models.idl.GuideChatEmotionModel;

/**
 * GuideChatEmotionModel转换GuideChatEmotionObject
 *
 */

public class GuideChatEmotionConverter {
    public static GuideChatEmotionObject fromModel(GuideChatEmotionModel model) {
        if (model == null) {
            return null;
        }

        GuideChatEmotionObject object = new GuideChatEmotionObject();
        object.previewMediaIds = model.previewMediaIds;
        object.mediaIds = model.mediaIds;
        object.guideDoc = model.guideDoc;
        // The topic ID is the only field converted, to a long via NumberUtils.parseLong. The
        // others are assigned as they are, so both objects reference the same values.
        object.moreEmotionTopicId = NumberUtils.parseLong(model.moreEmotionTopicId);
        object.actionTitle = model.actionTitle;
        object.actionUrl = model.actionUrl;
        return object;
    }
}
