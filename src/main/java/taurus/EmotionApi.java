package taurus;

import com.alibaba.android.dingtalkim.models.DynamicEmotionObject;

import java.util.List;

/**
 * The user's own emotions and the dynamic emotions, as the IM part asks the emotion service for
 * them. Results and errors arrive through the callback.
 */
public interface EmotionApi {

    void removeCustomEmotions(List<Long> emotionIds, DataCallback2<Long> callback);

    void getCustomEmotions(long lastEmotionId, DataCallback2<EmotionPackage> callback);

    void addImAuthEmotion(String sessionId, String mediaId, String path, String extension, DataCallback2<EmotionAddResult> callback);

    void addLoginAuthEmotion(String mediaId, String path, String extension, DataCallback2<EmotionAddResult> callback);

    void getDynamicEmotionById(String emotionId, DataCallback2<DynamicEmotionObject> callback);

    /** Uploads a gif file as a dynamic emotion; the result carries its media ids. */
    void uploadDynamicEmotion(String filePath, DataCallback2<DynamicEmotionObject> callback);
}
