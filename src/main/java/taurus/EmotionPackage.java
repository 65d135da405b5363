/*
 * Turns the server's custom-emotion package model into a plain holder. fromModel copies the
 * version and passes each custom emotion through toDetail, which copies the emotion id, media id,
 * auth media id and auth code into an EmotionDetailObject. Null entries are dropped, and an absent
 * version or emotion id becomes 0.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.CustomEmotionModel;
import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;
import com.alibaba.android.dingtalkim.models.idl.CustomEmotionPackageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own (favourite) emotions as one package, with the version of that list.
 */
public class EmotionPackage {

    public long version;
    public List<EmotionDetailObject> emotions;

    /** Null for a null model; the emotion list is never null. */
    public static EmotionPackage fromModel(CustomEmotionPackageModel model) {
        if (model == null) {
            return null;
        }
        EmotionPackage emotionPackage = new EmotionPackage();
        // Checking for null first means a missing version gives 0, where unboxing a null Long
        // would throw a NullPointerException.
        emotionPackage.version = model.version == null ? 0 : model.version;
        emotionPackage.emotions = new ArrayList<EmotionDetailObject>();
        if (model.customEmotions != null) {
            for (CustomEmotionModel emotionModel : model.customEmotions) {
                EmotionDetailObject detail = toDetail(emotionModel);
                // toDetail returns null only for a null entry, so null entries in customEmotions
                // are skipped rather than added.
                if (detail != null) {
                    emotionPackage.emotions.add(detail);
                }
            }
        }
        return emotionPackage;
    }

    /**
     * Only ids, media ids and the auth code are copied here; the emotion's name and type stay at
     * their defaults.
     */
    static EmotionDetailObject toDetail(CustomEmotionModel model) {
        if (model == null) {
            return null;
        }
        EmotionDetailObject detail = new EmotionDetailObject();
        detail.emotionId = model.emotionId == null ? 0 : model.emotionId;
        detail.emotionMediaId = model.mediaId;
        detail.authMediaId = model.authMediaId;
        detail.authCode = model.authCode;
        return detail;
    }
}
