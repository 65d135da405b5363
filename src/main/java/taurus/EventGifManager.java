/*
 * A process-wide singleton that keeps the event GIF icon result in memory and in PreferenceStore
 * as a small JSON object. requestEmotionIcon runs on a worker thread and compares the version
 * saved by saveGifVersion with the version in the cloud setting. If the cloud version is newer, it
 * fetches a fresh result, stamps it with that version, stores it and passes it to the callback;
 * otherwise it passes back the cached result. requestEmotionIcon never writes the saved version
 * itself, so until saveGifVersion is called each request with a newer cloud version fetches again.
 */
package taurus;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EventGifManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile EventGifManager instance;

    private EventGifManager() {
        // Loads the persisted result so it can be served at once. The field is declared with no
        // initializer, so this assignment is not overwritten.
        cachedIconResult = loadIconResult();
    }

    public static EventGifManager getInstance() {
        if (instance == null) {
            synchronized (EventGifManager.class) {
                if (instance == null) {
                    instance = new EventGifManager();
                }
            }
        }
        return instance;
    }

    public void saveGifVersion(long version) {
        // Zero and negative versions are ignored, so the saved value can only be a positive
        // version.
        if (version > 0) {
            PreferenceStore.put("pref_key_event_gif_version", version);
        }
    }

    public void requestEmotionIcon(final DataCallback2<EmotionIconResult> callback) {
        createWorkThread().start(new Runnable() {
            @Override
            public void run() {
                final long localVersion = PreferenceStore.getLong("pref_key_event_gif_version");

                String newVersionStr = CloudSettingStore.getInstance().getValue("dt_emotion",
                    "dt_im_emotion_icon_version");

                // An empty cloud value ends the task without calling the callback.
                if (!TextUtils.isEmpty(newVersionStr)) {
                    final long newVersion = NumberUtils.parseLong(newVersionStr);
                    if (newVersion > localVersion) {
                        TraceUtil.recordTrace("im", null, StringUtils3.concat("Gif event newVersion:", String.valueOf(newVersion), " localVersion:", String.valueOf(localVersion)));
                        EmotionApiImpl.getInstance().getEmotionIcon2(new DataCallback2<EmotionIconResult>() {

                            @Override
                            public void onDataReceived(EmotionIconResult data) {
                                // Nothing is saved when callback is null, so a call without a
                                // callback does not update the cache.
                                if (callback != null) {
                                    if (data != null) {
                                        data.version = newVersion;
                                        saveIconResult(data);
                                        TraceUtil.recordTrace("im", null, StringUtils3.concat("Gif event newVersion topic:", String.valueOf(data.topicId), " mediaId:", data.authMediaId));
                                    } else {
                                        // A null response clears both caches, and the caller gets
                                        // an empty result that still carries the new version.
                                        saveIconResult(null);
                                        data = new EmotionIconResult();
                                        data.version = newVersion;
                                        TraceUtil.recordTrace("im", null, StringUtils3.concat("[EventGifManager] getEmotionIcon result null"));
                                    }
                                    callback.onDataReceived(data);
                                }
                            }

                            @Override
                            public void onProgress(EmotionIconResult data, int progress) {
                            }

                            @Override
                            public void onException(String code, String reason) {
                                if (callback != null) {
                                    callback.onException(code, reason);
                                }
                                TraceUtil.recordTrace("im", null, StringUtils3.concat("[EventGifManager] getEmotionIcon fail code:", code, " reason:", reason));
                            }
                        });
                    } else {
                        // When the cloud version is not newer and nothing is cached, the callback
                        // is never called.
                        if (cachedIconResult != null && callback != null) {
                            callback.onDataReceived(cachedIconResult);
                        }
                    }
                }
            }
        });
    }

    private com.alibaba.doraemon.threadpool.Thread createWorkThread() {
        return ActivityUtils.createThread("EventGifManager", 1);
    }

    public void clearEmotionIcon() {
        saveIconResult(null);
    }

    /** EmotionIconResult缓存，对应pref_key_event_icon_result_object */
    private EmotionIconResult cachedIconResult;

    /**
     * The memory field is updated before the preference write. A null result is stored as an empty
     * string, which loadIconResult reads back as no result.
     */
    private void saveIconResult(EmotionIconResult iconResult) {
        cachedIconResult = iconResult;

        if (iconResult == null) {
            PreferenceStore.put("pref_key_event_icon_result_object", "");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("topicId", iconResult.topicId);
                jsonObject.put("authMediaId", iconResult.authMediaId);
                jsonObject.put("version", iconResult.version);
                PreferenceStore.put("pref_key_event_icon_result_object", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fields missing from the stored JSON fall back to the opt defaults (0 or an empty string)
     * instead of failing.
     */
    private EmotionIconResult loadIconResult() {
        String json = PreferenceStore.getString("pref_key_event_icon_result_object");
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            EmotionIconResult iconResult = new EmotionIconResult();
            iconResult.topicId = jsonObject.optInt("topicId");
            iconResult.authMediaId = jsonObject.optString("authMediaId");
            iconResult.version = jsonObject.optLong("version");
            return iconResult;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
