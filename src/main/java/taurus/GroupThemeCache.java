package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chat.grouptheme.GroupThemeObject;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Parsed group themes (from a conversation's "groupTheme" extension), by their JSON, and the
 * theme version last applied for each.
 */
public class GroupThemeCache {

    private static final GroupThemeCache INSTANCE = new GroupThemeCache();

    private final Map<String, GroupThemeObject> themes = new HashMap<>();
    private final Map<String, Integer> versions = new HashMap<>();

    private GroupThemeCache() {
    }

    public static GroupThemeCache getInstance() {
        return INSTANCE;
    }

    /** The theme of the JSON, parsed once and then taken from the cache; null when it does not parse. */
    public synchronized GroupThemeObject parseTheme(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        GroupThemeObject theme = themes.get(json);
        if (theme == null) {
            try {
                theme = JSON.parseObject(json, GroupThemeObject.class);
            } catch (Exception e) {
                Logger.info("GroupThemeCache", new Object[]{"parse group theme failed: ", e.getMessage()});
                return null;
            }
            if (theme != null) {
                themes.put(json, theme);
            }
        }
        return theme;
    }

    /** Records the version applied for the theme JSON. */
    public synchronized void saveVersion(String json, int version) {
        if (json != null) {
            versions.put(json, version);
        }
    }
}
