/*
 * Keeps the most recently used emotion keys, newest first and capped at 21, in a lazily created
 * singleton. The constructor loads the list from preferences and falls back to
 * EmotionParser.defaultKeys. addRecent reorders the list in memory and marks it dirty, and flush
 * writes it back as JSON under "im_inner_emotion_recent". getRecentModels and
 * getRecentModelsFromProvider turn the keys into grid item models and drop any key they cannot
 * resolve.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser.EmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView.EmotionGridItemModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 最近使用表情manager
 */
public class RecentEmotionManager {
    private static volatile RecentEmotionManager sInstance;
    /**
     * Capacity 22 leaves room for the brief 22nd entry that addRecent inserts before trimming back
     * to 21.
     */
    private List<String> recentKeys = new ArrayList<>(22);
    /**
     * Set when recentKeys has changed since the last flush; only flush clears it.
     */
    private boolean dirty;
    /**
     * Starts at zero per instance and grows by one on each non-empty addRecent call made while
     * dirty is set.
     */
    private int changeCount;

    public static RecentEmotionManager getInstance() {
        if (sInstance == null) {
            synchronized(RecentEmotionManager.class) {
                if (sInstance == null) {
                    sInstance = new RecentEmotionManager();
                }
            }
        }

        return sInstance;
    }

    private RecentEmotionManager() {
        // Construction reads preferences through AppContext2's application, so that application
        // must be available when getInstance is first called.
        List<String> recent = loadRecent();
        if (recent != null && !recent.isEmpty()) {
            this.recentKeys.addAll(recent);
        }

        this.changeCount = 0;
    }

    public void addRecent(String key) {
        if (!TextUtils.isEmpty(key)) {
            // With the gate on, the key is replaced by the provider's description text, so the
            // stored list holds descriptions rather than keys.
            if (GaeaFeatureGates.isEmotionMultiSkinBlocked()) {
                key = EmotionManagerProxy.getInstance().getEmotionDescription(key);
            }

            int index = this.recentKeys.indexOf(key);
            // A new key goes to the front, and if that makes 22 entries the last one is dropped.
            if (index < 0) {
                this.recentKeys.add(0, key);
                this.dirty = true;
                if (this.recentKeys.size() > 21) {
                    this.recentKeys.remove(21);
                }
            } else if (index > 0) {
                this.recentKeys.remove(key);
                this.recentKeys.add(0, key);
                this.dirty = true;
            }

            if (this.dirty) {
                ++this.changeCount;
            }

        }
    }

    public int getChangeCount() {
        return this.changeCount;
    }

    public void flush() {
        if (this.dirty) {
            // If serialization throws, the trace is recorded and json stays null, and null is
            // still written to the preference.
            String json = null;

            try {
                json = JsonUtils.toJson(this.recentKeys);
            } catch (Exception e) {
                TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{"[RecentInnerEmotionManager]", "flush2File exception:", e.toString()}));
            }

            PreferenceStore.putString(AppContext2.getInstance().getApplication(), "im_inner_emotion_recent", json);
            this.dirty = false;
        }
    }

    private List<String> loadRecent() {
        List<String> saved = null;
        String content = PreferenceStore.getString(AppContext2.getInstance().getApplication(), "im_inner_emotion_recent", null);
        if (!TextUtils.isEmpty(content)) {
            saved = JsonUtils.parseList(content, String.class);
            if (saved == null) {
                TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{"[RecentInnerEmotionManager]", "getFileKeyList exception ret null"}));
            }
        }

        // A missing, unparsable or empty stored list falls back to a copy of
        // EmotionParser.defaultKeys, which may itself be empty.
        if (saved == null || saved.isEmpty()) {
            saved = new ArrayList<>();
            List<String> default_keys = EmotionParser.defaultKeys;
            if (default_keys != null && !default_keys.isEmpty()) {
                saved.addAll(default_keys);
            }
        }

        // Copying the subList detaches the result from the longer list; e.g. 30 stored keys keep
        // only the first 21.
        if (saved.size() > 21) {
            saved = new ArrayList<>(saved.subList(0, 21));
        }

        return saved;
    }

    /**
     * Resolves each key against EmotionParser's built-in emotions by resource id and skips keys it
     * doesn't know. An empty history yields null, not an empty list.
     */
    public List<EmotionGridItemModel> getRecentModels() {
        if (this.recentKeys != null && !this.recentKeys.isEmpty()) {
            List<EmotionGridItemModel> ret = new ArrayList<>();
            Iterator<String> iterator = this.recentKeys.iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();
                EmotionIdentifier ei = EmotionParser.getIdentifier(key);
                if (ei != null) {
                    EmotionGridItemModel model = new EmotionGridItemModel();
                    model.type = 0;
                    model.subType = 1;
                    model.resId = ei.getResId();
                    model.extension = ei;
                    ret.add(model);
                }
            }

            return ret;
        } else {
            return null;
        }
    }

    public List<EmotionGridItemModel> getRecentModelsFromProvider() {
        if (this.recentKeys != null && !this.recentKeys.isEmpty()) {
            List<EmotionGridItemModel> ret = new ArrayList<>();
            Iterator<String> iterator = this.recentKeys.iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();
                // While the provider reports ready, keys resolve through it; otherwise each falls
                // back to a built-in resource emotion, as in getRecentModels.
                if (EmotionManagerProxy.getInstance().isReady()) {
                    // With the gate on, the provider builds the grid item and only type and
                    // subType are overwritten. Otherwise a model is built whose thumbnail and
                    // original both use the identifier's URL.
                    if (GaeaFeatureGates.isEmotionMultiSkinBlocked()) {
                        EmotionGridView.EmotionGridItemModel model = EmotionManagerProxy.getInstance().getGridItem(key);
                        if (model != null) {
                            model.type = 0;
                            model.subType = 1;
                            ret.add(model);
                        }
                    } else {
                        DynamicEmotionIdentifier ei = EmotionManagerProxy.getInstance().findIdentifier(key);
                        if (ei != null) {
                            EmotionGridItemModel model = new EmotionGridItemModel();
                            model.type = 0;
                            model.subType = 1;
                            model.thumbUrl = ei.getUrl();
                            model.originUrl = ei.getUrl();
                            model.extension = ei;
                            ret.add(model);
                        }
                    }
                } else {
                    EmotionIdentifier ei = EmotionParser.getIdentifier(key);
                    if (ei != null) {
                        EmotionGridItemModel model = new EmotionGridItemModel();
                        model.type = 0;
                        model.subType = 1;
                        model.resId = ei.getResId();
                        model.extension = ei;
                        ret.add(model);
                    }
                }
            }

            return ret;
        } else {
            return null;
        }
    }
}
