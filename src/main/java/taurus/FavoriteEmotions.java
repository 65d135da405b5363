package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's own (favourite) emotions: held in memory, kept in the preferences per user, and
 * refreshed from the emotion service (EmotionApiImpl) when the emotion data is loaded.
 */
public final class FavoriteEmotions {

    private static final String KEY_FAVORITES = "pref_key_emotion_favorites_";

    private static volatile FavoriteEmotions instance;

    private final List<EmotionDetailObject> favorites = new CopyOnWriteArrayList<EmotionDetailObject>();

    private FavoriteEmotions() {
    }

    public static FavoriteEmotions getInstance() {
        if (instance == null) {
            synchronized (FavoriteEmotions.class) {
                if (instance == null) {
                    instance = new FavoriteEmotions();
                }
            }
        }
        return instance;
    }

    private static String userKey() {
        return KEY_FAVORITES + AppContext2.getInstance().getAppDelegate().getUid();
    }

    /** Loads the stored favourites of the current user, then asks the service for the full list. */
    public void init() {
        List<EmotionDetailObject> stored = JsonUtils.parseArray(PreferenceStore.getString(userKey()), EmotionDetailObject.class);
        EmotionUtils.copyList(stored, favorites);
        EmotionApiImpl.getInstance().getCustomEmotions(0, new DataCallback2<EmotionPackage>() {
            @Override
            public void onDataReceived(EmotionPackage emotionPackage) {
                if (emotionPackage != null) {
                    EmotionUtils.copyList(emotionPackage.emotions, favorites);
                    save();
                }
            }

            @Override
            public void onProgress(EmotionPackage progress, int current) {
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.recordTrace("im", "traceEmotion", "get favorites error,code=" + code + ",reason=" + reason);
            }
        });
    }

    /** A copy of the favourites, newest first. */
    public List<EmotionDetailObject> getFavorites() {
        return new ArrayList<EmotionDetailObject>(favorites);
    }

    /**
     * Adds the image at url to the favourites through the service (by its media id, the url as its
     * path and imageKey as its extension); the added emotion goes first.
     */
    public void addEmotion(final String url, final String thumbnailUrl, String imageKey, final DataCallback2 callback) {
        EmotionApiImpl.getInstance().addLoginAuthEmotion(MediaUrlResolver2.urlToMediaId(url), url, imageKey, new DataCallback2<EmotionAddResult>() {
            @Override
            public void onDataReceived(EmotionAddResult result) {
                if (result != null && result.emotion != null) {
                    if (TextUtils.isEmpty(result.emotion.thumnailPath)) {
                        result.emotion.thumnailPath = thumbnailUrl;
                    }
                    favorites.add(0, result.emotion);
                    save();
                }
                CallbackHelper.notifyDataReceived(callback, result);
            }

            @Override
            public void onProgress(EmotionAddResult progress, int current) {
            }

            @Override
            public void onException(String code, String reason) {
                CallbackHelper.notifyException(callback, code, reason);
            }
        });
    }

    private void save() {
        PreferenceStore.putString(userKey(), JsonUtils.toJson(new ArrayList<EmotionDetailObject>(favorites)));
    }
}
