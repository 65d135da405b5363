package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.plusonescene.config.CombineKeywordConfigObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message plus-one settings (ImConfigs.getMessagePlusOneConfig, {"keywords": [{"keyword":
 * text, "uniqueKey": key}, ...]}): which same-identity types are keywords whose messages combine
 * into a keyword box rather than a repeated-text box.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Whether a configured keyword has the type as its uniqueKey; false when the config can't be read. */
    public boolean isSameIdentifyTypeEnabled(int type) {
        return getKeywordConfig(type) != null;
    }

    /** The configured keyword whose uniqueKey is the type; null when there is none or the config can't be read. */
    public CombineKeywordConfigObject getKeywordConfig(int type) {
        String config = ImConfigs.getMessagePlusOneConfig();
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            JSONArray keywords = new JSONObject(config).optJSONArray("keywords");
            if (keywords == null) {
                return null;
            }
            String key = String.valueOf(type);
            for (int i = 0; i < keywords.length(); i++) {
                JSONObject keyword = keywords.optJSONObject(i);
                if (keyword != null && key.equals(keyword.optString("uniqueKey"))) {
                    return CombineKeywordConfigObject.fromJson(keyword);
                }
            }
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Whether the keyword of the type plays the scene animation: the gray switch is on and its config asks for it. */
    public boolean isAnimationEnabled(int type) {
        if (!ImGrayConfig.isChatSceneBirthdayAnimatorEnabled()) {
            return false;
        }
        CombineKeywordConfigObject config = getKeywordConfig(type);
        return config != null && config.animation;
    }
}
