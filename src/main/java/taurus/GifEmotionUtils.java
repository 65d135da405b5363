/*
 * Builds scaled or thumbnail URLs for emotion images and exposes size limits read lazily from the
 * "gif_size_rule" cloud setting under "dt_emotion". The static fields hold built-in defaults until
 * loadSizeRule replaces them. buildScaledUrl and the size getters trigger that load while
 * sizeRuleJson is still empty. getEmotionUrl and getEmotionUrlForGrid first resolve content,
 * either a media ID or a media string, to a URL. They return content untouched when it cannot be
 * resolved, and otherwise send GIFs and other images to different scaleUrl calls.
 */
package taurus;

import android.text.TextUtils;

import com.laiwang.protocol.media.MediaIdManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GIF表情
 *
 */
public class GifEmotionUtils extends ImageUrlHelper {
    private static final String SIZE_RULE = "gif_size_rule";

    /**
     * Both caps default to 300 until a rule is loaded.
     */
    private static int maxWidth = 300;
    private static int maxHeight = 300;

    /**
     * Base content limit of 1024 * 1024; getMaxContentSize reports five times this value.
     */
    private static long maxContentSize = 1024 * 1024; //1M
    /**
     * Non-empty once a rule has been read, and acts as the loaded flag checked before each load.
     */
    private static String sizeRuleJson;

    public static String buildScaledUrl(String emotionUrl, int widthLimit, int heightLimit) {
        String url = emotionUrl;
        if (widthLimit > 0 && heightLimit > 0) {
            if (TextUtils.isEmpty(sizeRuleJson)) {
                loadSizeRule();
            }
            // The caps are the configured maxWidth and maxHeight, which loadSizeRule keeps within
            // 161–300.
            url = scaleUrl(emotionUrl, widthLimit, heightLimit, maxWidth, maxHeight);
        }

        return url;
    }

    //图片缩略图加载
    private static String getThumbnailUrl(String emotionUrl, int widthLimit, int heightLimit) {
        String url = emotionUrl;
        if (widthLimit > 0 && heightLimit > 0) {
            // Thumbnails use a fixed 160 by 160 cap instead of the configured caps.
            url = scaleUrl(emotionUrl, widthLimit, heightLimit, 160, 160);
        }

        return url;
    }

    public static int getDefaultSize() {
        return 500;
    }

    public static int getMaxWidth() {
        if (TextUtils.isEmpty(sizeRuleJson)) {
            loadSizeRule();
        }
        return maxWidth;
    }

    public static int getMaxHeight() {
        if (TextUtils.isEmpty(sizeRuleJson)) {
            loadSizeRule();
        }
        return maxHeight;
    }

    public static long getMaxContentSize() {
        if (TextUtils.isEmpty(sizeRuleJson)) {
            loadSizeRule();
        }
        // With the default base this is 5 * 1048576 = 5242880.
        return maxContentSize * 5;
    }

    private static void loadSizeRule() {
        String json = CloudSettingStore.getInstance().getValue("dt_emotion", SIZE_RULE);
        // An empty setting leaves sizeRuleJson empty, so the next getter reads the cloud setting
        // again.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // Stored before parsing, so malformed JSON is not read again and the previous caps stay in
        // force.
        sizeRuleJson = json;
        try {
            JSONObject sizeConfig = new JSONObject(json);
            int wd = sizeConfig.optInt("maxWidth");
            int hi = sizeConfig.optInt("maxHeight");
            // Values outside 161–300 become 300, including a missing key, which optInt reads as 0.
            // For example, 200 stays 200, while 160 and 400 both become 300.
            if (hi > 300 || hi <= 160) {
                hi = 300;
            }
            if (wd > 300 || wd <= 160) {
                wd = 300;
            }
            maxWidth = wd;
            maxHeight = hi;
            // A missing maxContentSize falls back to 1024 * 1024.
            maxContentSize = sizeConfig.optLong("maxContentSize", 1024 * 1024);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //是否允许连续表情
    public static boolean isContinuousSendEnabled() {
        String value = CloudSettingStore.getInstance().getValue("dt_emotion", "im_chat_continuous_send_emotion_enable");

        // Enabled unless the value is exactly "0"; an empty or absent value counts as enabled.
        return TextUtils.isEmpty(value) || !TextUtils.equals("0", value);
    }

    /**
     * The maxWidth and maxHeight parameters shadow the static caps and are used only for the GIF
     * thumbnail. Non-GIF content is scaled with minWidth and minHeight as its limits.
     */
    public static String getEmotionUrl(String content, int maxWidth, int maxHeight, int minWidth, int minHeight) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        boolean resolved = true;
        boolean isGif = false;
        boolean isMediaId = MediaIdManager.isMediaIdString(content);
        if (isMediaId) {
            // For a media ID, content itself is replaced by the resolved URL, and that URL is what
            // gets scaled. A kind of 2 is treated as GIF.
            content = MediaUrlResolver.resolveUrlFromMediaId(content);
            if (MediaKindResolver.resolveKind(content) == 2) {
                isGif = true;
            }
        } else {
            // For other content, the resolved URL only decides the GIF check; the original content
            // string is what gets scaled afterwards.
            String url = MediaUrlResolver.resolveMediaUrl(content);
            if (TextUtils.isEmpty(url)) {
                resolved = false;
            } else {
                if (MediaKindResolver.resolveKind(url) == 2) {
                    isGif = true;
                }
            }
        }
        //无法解析时原样返回
        if (!resolved) {
            return content;
        }
        //如果是gif显示缩略图，否则按配置的尺寸缩放
        if (isGif) {
            return getThumbnailUrl(content, maxWidth, maxHeight);
        }
        return buildScaledUrl(content, minWidth, minHeight);
    }

    public static String getEmotionUrlForGrid(String content, int maxWidth, int maxHeight, int minWidth, int minHeight) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        boolean resolved = true;
        boolean isGif = false;
        boolean isMediaId = MediaIdManager.isMediaIdString(content);
        if (isMediaId) {
            content = MediaUrlResolver.resolveUrlFromMediaId(content);
            if (MediaKindResolver.resolveKind(content) == 2) {
                isGif = true;
            }
        } else {
            String url = MediaUrlResolver.resolveMediaUrl(content);
            if (TextUtils.isEmpty(url)) {
                resolved = false;
            } else {
                if (MediaKindResolver.resolveKind(url) == 2) {
                    isGif = true;
                }
            }
        }
        //无法解析时原样返回
        if (!resolved) {
            return content;
        }
        //如果是gif按默认尺寸缩放，否则按配置的尺寸缩放
        if (isGif) {
            // Unlike getEmotionUrl, GIFs in the grid are capped at a fixed 500 from getDefaultSize
            // instead of the 160 thumbnail size.
            return scaleUrl(content, maxWidth, maxHeight, GifEmotionUtils.getDefaultSize(), GifEmotionUtils.getDefaultSize());
        }
        return buildScaledUrl(content, minWidth, minHeight);
    }

    /** The picture shown when an animated emotion fails to load. */
    public static int getErrorResId() {
        return R.drawable.default_error_image_placeholder;
    }

    /** The picture shown while an animated emotion loads. */
    public static int getLoadingResId() {
        return R.drawable.default_url_image_placeholder;
    }
}
