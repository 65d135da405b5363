/*
 * Resolves group tag configuration by key, picks its localized text, and loads tag icons. The key
 * comes from the "groupTagConfig" extension of a conversation or map, or from a user profile when
 * no key is given. A lookup first tries a per-key remote string, parsed as a JSON array's first
 * object or as one object. It uses a single cloud setting holding an object keyed by tag key only
 * when that string is empty. Parsed configs are cached in two in-memory maps for the life of the
 * singleton, with NONE marking cloud keys known to be absent.
 */
package taurus;

import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.android.dingtalkim.grouptag.GroupTagConfig;
import com.alibaba.lightapp.runtime.miniapp.util.StringHelper;

import java.util.HashMap;
import java.util.Map;

public class GroupTagManager {

    // Cached in place of a config that could not be found, so the lookup is not repeated.
    private static final GroupTagConfig NONE = new GroupTagConfig();

    /**
     * Configs read from the cloud setting, plus NONE for keys missing there.
     */
    private HashMap<String, GroupTagConfig> cloudConfigCache = new HashMap<>();

    /**
     * Configs read from the per-key remote string; only successful parses are stored.
     */
    private HashMap<String, GroupTagConfig> lemonConfigCache = new HashMap<>();

    /**
     * Holder idiom: the class loader creates INSTANCE once, when getInstance first touches this
     * class.
     */
    static class InstanceHolder {

        private static final GroupTagManager INSTANCE = new GroupTagManager();

        private InstanceHolder() {
        }
    }

    public static GroupTagManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private GroupTagManager() {
    }

    public String getTagValue(Conversation conversation) {
        return getTagValue(conversation, null);
    }

    public String getTagValue(Conversation conversation, UserProfileObject userProfileObject) {
        if (conversation == null) {
            return null;
        }
        return resolveTagValue(conversation.extension("groupTagConfig"), userProfileObject);
    }

    public String getTagValue(Map<String, String> extensions) {
        if (extensions == null) {
            return null;
        }
        return resolveTagValue(extensions.get("groupTagConfig"), null);
    }

    /**
     * Locale checks run in the order simplified Chinese, traditional Chinese, Japanese; any other
     * locale gets the English text.
     */
    private String resolveTagValue(String tagKey, UserProfileObject userProfileObject) {
        GroupTagConfig config = loadTagConfig(tagKey, userProfileObject);
        if (config == null) {
            return null;
        }
        if (ActivityUtils.isSimplifiedChinese()) {
            return config.zhCnText;
        }
        if (ActivityUtils.isTraditionalChinese()) {
            return config.zhTwText;
        }
        if (ActivityUtils.isJapanese()) {
            return config.jaText;
        }
        return config.enText;
    }

    public GroupTagConfig getTagConfig(Map<String, String> extensions) {
        if (extensions == null) {
            return null;
        }
        return loadTagConfig(extensions.get("groupTagConfig"), null);
    }

    public GroupTagConfig getTagConfig(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        return loadTagConfig(conversation.extension("groupTagConfig"), null);
    }

    private static String getConfigKeyFromProfile(UserProfileObject userProfileObject) {
        if (userProfileObject == null || userProfileObject.extensionMap == null) {
            return null;
        }
        return userProfileObject.extensionMap.get("groupTagConfig");
    }

    /**
     * A cache hit on the remote-string side returns at once. On a miss the remote string is
     * fetched; when it is non-empty it is parsed and the cloud cache is not consulted, even if it
     * holds this key.
     */
    public GroupTagConfig loadTagConfig(String tagKey, UserProfileObject userProfileObject) {
        JSONObject configJson;
        boolean fromLemon = true;
        // The profile key is used only when no key was passed.
        if (TextUtils.isEmpty(tagKey) && userProfileObject != null) {
            tagKey = getConfigKeyFromProfile(userProfileObject);
        }
        if (StringHelper.isEmpty(tagKey)) {
            return null;
        }
        GroupTagConfig cached = this.lemonConfigCache.get(tagKey);
        if (cached != null) {
            if (cached == NONE) {
                return null;
            }
            return cached;
        }
        String lemonStringValue = MainModuleInterface.getInterfaceImpl().getLemonStringValue("im", StringHelper.concat("group_tag_cfg_", tagKey), "");
        if (TextUtils.isEmpty(lemonStringValue)) {
            fromLemon = false;
        }
        if (fromLemon) {
            try {
                // A string that is not a JSON array makes parseArray throw, which falls back to
                // parsing it as a single object; an empty array gives null without that fallback.
                JSONArray configArray = JSON.parseArray(lemonStringValue);
                configJson = (configArray == null || configArray.size() <= 0) ? null : configArray.getJSONObject(0);
            } catch (Exception e) {
                Logger3.log("GroupTagFactory", new String[]{"parse group tag as array exp: ", e.getMessage()});
                try {
                    configJson = JsonUtils.parseObject(lemonStringValue);
                } catch (Exception e1) {
                    Logger3.log("GroupTagFactory", new String[]{"parse group tag as obj exp: ", e1.getMessage()});
                    configJson = null;
                }
            }
        } else {
            GroupTagConfig cloudConfig = this.cloudConfigCache.get(tagKey);
            if (cloudConfig != null) {
                if (cloudConfig == NONE) {
                    return null;
                }
                return cloudConfig;
            }
            // An empty setting or an unparsable root returns null without caching, so the setting
            // is read again on the next call.
            String value = CloudSettingStore.getInstance().getValue("dt_function", "im_group_tag_config");
            if (StringHelper.isEmpty(value)) {
                return null;
            }
            JSONObject root = JsonUtils.parseObject(value);
            if (root == null) {
                return null;
            }
            configJson = root.getJSONObject(tagKey);
        }
        // A missing cloud entry is cached as NONE so later lookups return null without re-parsing.
        if (configJson == null) {
            if (!fromLemon) {
                this.cloudConfigCache.put(tagKey, NONE);
            }
            return null;
        }
        // A null parse result is not cached, so the lookup repeats next time; a remote string that
        // fails to parse is likewise fetched and parsed again on each call.
        GroupTagConfig parsed = GroupTagConfig.parse(configJson);
        if (parsed != null) {
            if (fromLemon) {
                this.lemonConfigCache.put(tagKey, parsed);
            } else {
                this.cloudConfigCache.put(tagKey, parsed);
            }
        }
        return parsed;
    }

    /**
     * Loads with no list view, no extra parameters and no headers.
     */
    public void showTagIcon(ImageView imageView, String iconUrl) {
        loadTagIcon(imageView, iconUrl, null, null, null);
    }

    /**
     * Entries from callerExtras are copied first, so a key that also appears in getImageParams' extras
     * takes the extras value. headers is passed through unchanged.
     */
    private void loadTagIcon(ImageView imageView, String iconUrl, AbsListView absListView, Map<String, String> callerExtras, Map<String, String> headers) {
        // Does nothing when the view is null or the URL empty. When both extra maps exist they are
        // merged into a new map, so the caller's map is not modified.
        if (imageView != null && !TextUtils.isEmpty(iconUrl)) {
            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            Map<String, String> extras = ImageUrlUtils.getImageParams("IM", null, null, null);
            if (callerExtras != null) {
                if (extras != null) {
                    HashMap mergedExtras = new HashMap();
                    mergedExtras.putAll(callerExtras);
                    mergedExtras.putAll(extras);
                    extras = mergedExtras;
                } else {
                    extras = callerExtras;
                }
            }
            imageMagician.setImageDrawable(imageView, iconUrl, absListView, extras, headers);
        }
    }
}
