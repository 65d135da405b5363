package taurus;

import android.text.TextUtils;

/**
 * The skin the user chose for each default emotion that has skins, kept in the preferences.
 */
public final class EmotionSkinStore {

    private static final String KEY_PREFIX = "pref_key_emotion_skin_";

    private static volatile EmotionSkinStore instance;

    private EmotionSkinStore() {
    }

    public static EmotionSkinStore getInstance() {
        if (instance == null) {
            synchronized (EmotionSkinStore.class) {
                if (instance == null) {
                    instance = new EmotionSkinStore();
                }
            }
        }
        return instance;
    }

    /** Stores the chosen skin; an empty one goes back to the emotion itself. */
    public void updateSkin(String emotionId, String skinEmotionId) {
        if (TextUtils.isEmpty(emotionId)) {
            return;
        }
        if (TextUtils.isEmpty(skinEmotionId)) {
            PreferenceStore.remove(KEY_PREFIX + emotionId);
        } else {
            PreferenceStore.putString(KEY_PREFIX + emotionId, skinEmotionId);
        }
    }

    /** The chosen skin's emotion id, or null when none was chosen. */
    public String getSkin(String emotionId) {
        if (TextUtils.isEmpty(emotionId)) {
            return null;
        }
        return PreferenceStore.getString(KEY_PREFIX + emotionId);
    }
}
