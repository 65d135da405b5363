package taurus;

import com.alibaba.android.dingtalkim.models.idl.EmotionIconResultModel;

/**
 * The event emotion icon: its topic id, the auth media id of the icon and the config version it
 * was fetched for (set by the caller).
 */
public class EmotionIconResult {

    public long topicId;
    public String authMediaId;
    public long version;

    /** Null for a null model. */
    public static EmotionIconResult fromModel(EmotionIconResultModel model) {
        if (model == null) {
            return null;
        }
        EmotionIconResult result = new EmotionIconResult();
        result.topicId = model.topicId == null ? 0 : model.topicId;
        result.authMediaId = model.authMediaId;
        return result;
    }
}
