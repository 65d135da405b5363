/*
 * Builds a store package's detail from its IDL model. The package part goes through
 * EmotionPackageObject.fromIdl, and each emotion model is copied field by field into an
 * EmotionDetailObject, name and type included. Null emotion entries are skipped, and an absent id
 * or type becomes 0.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.android.dingtalkim.models.idl.EmotionDetailModel;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A store package and the emotions it holds.
 */
public class EmotionPackageDetailInfo {

    public EmotionPackageObject packageObject;
    public List<EmotionDetailObject> emotions;

    /** Null for a null model; the emotion list is never null. */
    public static EmotionPackageDetailInfo fromIdl(EmotionPackageDetailModel model) {
        if (model == null) {
            return null;
        }
        EmotionPackageDetailInfo info = new EmotionPackageDetailInfo();
        // Set from fromIdl's result without a check; the emotion list below is filled whatever
        // that result is.
        info.packageObject = EmotionPackageObject.fromIdl(model.packageModel);
        info.emotions = new ArrayList<EmotionDetailObject>();
        if (model.emotions != null) {
            for (EmotionDetailModel emotionModel : model.emotions) {
                // Skipping null models here means every element of emotions is non-null.
                if (emotionModel == null) {
                    continue;
                }
                EmotionDetailObject detail = new EmotionDetailObject();
                // Null checks on the boxed id and type avoid a NullPointerException on unboxing;
                // either one that is absent reads as 0.
                detail.emotionId = emotionModel.emotionId == null ? 0 : emotionModel.emotionId;
                detail.name = emotionModel.name;
                detail.type = emotionModel.type == null ? 0 : emotionModel.type;
                detail.emotionMediaId = emotionModel.emotionMediaId;
                detail.authMediaId = emotionModel.authMediaId;
                detail.authCode = emotionModel.authCode;
                info.emotions.add(detail);
            }
        }
        return info;
    }
}
