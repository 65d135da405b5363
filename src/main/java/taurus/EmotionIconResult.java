package taurus;

import com.alibaba.android.dingtalkim.models.idl.EmotionIconResultModel;

/**
 * The event emotion icon: a is the topic id, b the auth media id of the icon, c the config version
 * it was fetched for (set by the caller).
 */
public class EmotionIconResult {

    public long a;
    public String b;
    public long c;

    /** Null for a null model. */
    public static EmotionIconResult fromModel(EmotionIconResultModel model) {
        if (model == null) {
            return null;
        }
        EmotionIconResult result = new EmotionIconResult();
        result.a = model.topicId == null ? 0 : model.topicId;
        result.b = model.authMediaId;
        return result;
    }
}
