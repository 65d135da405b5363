package taurus;

import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;
import com.alibaba.android.dingtalkim.models.idl.CustomEmotionAddResultModel;

/**
 * The emotion the user just added to his own emotions, and the new version of that list.
 */
public class EmotionAddResult {

    public EmotionDetailObject emotion;
    public long version;

    /** Null for a null model. */
    public static EmotionAddResult fromModel(CustomEmotionAddResultModel model) {
        if (model == null) {
            return null;
        }
        EmotionAddResult result = new EmotionAddResult();
        result.emotion = EmotionPackage.toDetail(model.customEmotion);
        result.version = model.version == null ? 0 : model.version;
        return result;
    }
}
