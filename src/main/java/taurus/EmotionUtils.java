package taurus;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView.EmotionGridItemModel;
import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;
import com.alibaba.android.dingtalkim.models.EmotionInstallPackageObject;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.ResourceIds.AltStringIds;
import taurus.ResourceIds.DrawableIds;

public class EmotionUtils {

    private static final EmotionFilter likeFilter = new EmotionFilter() {
        @Override
        public boolean accept(String key) {
            return key.equals("[赞]") || key.equals("[Like]");
        }
    };

    private static final EmotionFilter emotionFilter = new EmotionFilter() {
        @Override
        public boolean accept(String key) {
            return isEmotionKey(key);
        }
    };

    public static List<EmotionConfig> getEmotionGroups() {
        List<EmotionConfig> emotionConfigs = new ArrayList<>();
        emotionConfigs.add(getDefaultGroup());

        EmotionConfig itemEmotion = new EmotionConfig();
        itemEmotion.layoutType = 4;
        itemEmotion.spanCount = 2;
        itemEmotion.count = 0;
        itemEmotion.iconResId = DrawableIds.emotion_bd_icon_fav;
        itemEmotion.groupType = 2;
        itemEmotion.title = AppContext2.getInstance().getApplication()
                .getString(AltStringIds.dt_accessibility_conversation_favorite);

        List<EmotionGridItemModel> items = new ArrayList<EmotionGridItemModel>();
        itemEmotion.count++;
        EmotionGridItemModel emotionItem = new EmotionGridItemModel();
        emotionItem.type = 1;
        emotionItem.resId = DrawableIds.emotion_bg_fav_add;
        emotionItem.extension = new TalkBackItem() {
            @Override
            public String getTalkBackDescription() {
                return AppContext2.getInstance().getApplication().getString(
                        AltStringIds.dt_emotion_fav_page_title);
            }
        };
        items.add(emotionItem);

        List<EmotionDetailObject> favorites = FavoriteEmotions.getInstance().getFavorites();
        if (favorites != null && favorites.size() > 0) {
            for (EmotionDetailObject detail : favorites) {
                if (detail == null) {
                    continue;
                }

                EmotionGridItemModel item = new EmotionGridItemModel();
                item.type = 0;
                item.thumbUrl = getThumbUrl(detail);
                item.originUrl = getOriginUrl(detail);
                item.authCode = detail.authCode;
                item.extension = detail;
                items.add(item);
            }
        }
        itemEmotion.items = items;
        emotionConfigs.add(itemEmotion);

        List<EmotionInstallPackageObject> packages = EmotionPackageManager
                .getInstance().getInstalledPackages();
        if (packages != null && packages.size() > 0) {
            for (EmotionInstallPackageObject pack : packages) {
                if (pack == null) {
                    continue;
                }

                EmotionConfig config = new EmotionConfig();
                config.layoutType = 4;
                config.spanCount = 2;
                config.count = 0;
                config.iconPath = pack.iconPath;
                config.title = pack.name;
                config.groupType = 3;
                if (TextUtils.isEmpty(config.iconPath)
                        && MediaIdManager.isMediaIdUri(pack.iconMediaId)) {
                    config.iconPath = MediaUrlResolver2.resolve(pack.iconMediaId);
                }
                config.packageId = pack.packageId;

                items = new ArrayList<EmotionGridView.EmotionGridItemModel>();
                int size = pack.emotions == null ? 0 : pack.emotions.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        EmotionDetailObject detail = pack.emotions.get(i);
                        if (detail == null) {
                            continue;
                        }
                        EmotionGridItemModel item = new EmotionGridItemModel();
                        item.type = 0;
                        item.thumbUrl = getThumbUrl(detail);
                        item.originUrl = getOriginUrl(detail);
                        item.extension = detail;
                        item.name = detail.name;
                        items.add(item);
                    }
                }
                config.items = items;
                emotionConfigs.add(config);
            }
        }

        return emotionConfigs;
    }

    public static EmotionConfig getDefaultGroup() {
        return EmotionUtils.buildGroup(true);
    }

    public static EmotionConfig buildGroup(boolean includeRecent) {
        return DefaultEmotionHelper.getInstance().isServerEmojiReady() ? buildStoreGroup(includeRecent) : buildLegacyGroup(includeRecent);

    }

    private static EmotionConfig buildLegacyGroup(boolean includeRecent) {
        EmotionConfig itemEmotion = new EmotionConfig();
        itemEmotion.layoutType = 7;
        itemEmotion.spanCount = 3;
        itemEmotion.count = 0;
        itemEmotion.iconResId = DrawableIds.inputpanel_ww_emotion_package;
        itemEmotion.title = AppContext2.getInstance().getApplication()
                .getString(AltStringIds.dt_accessibility_conversation_emotion_default);
        itemEmotion.groupType = 1;
        List<EmotionGridItemModel> items = new ArrayList<EmotionGridItemModel>();
        if (includeRecent) {
            List<EmotionGridItemModel> recent = RecentEmotionManager
                    .getInstance().getRecentModels();
            if (recent != null && !recent.isEmpty()) {
                items.addAll(recent);
            }
        }

        int size = EmotionParser.emotionIdentifiers == null ? 0 : EmotionParser.emotionIdentifiers.size();
        if (size > 0) {
            for (EmotionParser.EmotionIdentifier identify : EmotionParser.emotionIdentifiers) {
                if (identify == null) {
                    continue;
                }

                EmotionGridItemModel emotionItem = new EmotionGridItemModel();
                emotionItem.type = 0;
                emotionItem.subType = 0;
                emotionItem.resId = identify.getResId();
                emotionItem.extension = identify;
                items.add(emotionItem);
            }
        }

        itemEmotion.items = items;

        return itemEmotion;
    }

    private static EmotionConfig buildStoreGroup(boolean includeRecent) {
        EmotionConfig itemEmotion = new EmotionConfig();
        itemEmotion.layoutType = 7;
        itemEmotion.spanCount = 3;
        itemEmotion.count = 0;
        itemEmotion.iconResId = DrawableIds.inputpanel_ww_emotion_package;
        itemEmotion.title = AppContext2.getInstance().getApplication()
                .getString(AltStringIds.dt_accessibility_conversation_emotion_default);
        itemEmotion.groupType = 1;
        List<EmotionGridItemModel> items = new ArrayList<EmotionGridItemModel>();
        if (includeRecent) {
            List<EmotionGridItemModel> recent = RecentEmotionManager
                    .getInstance().getRecentModelsFromProvider();
            if (recent != null && !recent.isEmpty()) {
                items.addAll(recent);
            }
        }
        List<EmotionItem> models = DefaultEmotionHelper.getInstance().getEmotionUIModels();
        if (!CollectionUtils4.isEmpty(models)) {
            for (EmotionItem emotionItem : models) {
                if (emotionItem != null && 1 == emotionItem.showType) {
                    items.add(EmotionItem.toGridItemModel(emotionItem));
                }
            }
        }
        itemEmotion.items = items;

        return itemEmotion;
    }

    public static EmotionConfig getEmotionPackageGroup() {
        EmotionConfig itemEmotion = new EmotionConfig();
        itemEmotion.layoutType = 7;
        itemEmotion.spanCount = 3;
        itemEmotion.count = 0;
        itemEmotion.iconResId = DrawableIds.inputpanel_ww_emotion_package;
        itemEmotion.title = AppContext2.getInstance().getApplication()
                .getString(AltStringIds.dt_accessibility_conversation_emotion_default);
        itemEmotion.groupType = 1;
        List<EmotionGridItemModel> items;
        if (DefaultEmotionHelper.getInstance().isServerEmojiReady()) {
            items = RecentEmotionManager
                    .getInstance().getRecentModelsFromProvider();
        } else {
            items = RecentEmotionManager
                    .getInstance().getRecentModels();
        }

        List<EmotionGridView.EmotionGridItemModel> itemsCopy = new ArrayList<EmotionGridView.EmotionGridItemModel>();
        if (items != null && !items.isEmpty()) {
            itemsCopy.addAll(items);
            itemEmotion.items = itemsCopy;
        }
        return itemEmotion;
    }

    private static String getOriginUrl(EmotionDetailObject detail) {
        if (detail == null) {
            return null;
        }
        if (!TextUtils.isEmpty(detail.originPath)) {
            return detail.originPath;
        }
        if (IMEngine.getAuthProvider().useAuth() && !TextUtils.isEmpty(detail.authMediaId)) {
            return MediaUrlResolver2.resolve(detail.authMediaId);
        }
        if (!TextUtils.isEmpty(detail.emotionMediaId)) {
            return MediaUrlResolver2.resolve(detail.emotionMediaId);
        }
        return null;
    }

    public static String getThumbUrl(EmotionDetailObject detail) {
        if (detail == null) {
            return null;
        }
        if (!TextUtils.isEmpty(detail.thumnailPath)) {
            return detail.thumnailPath;
        }
        if (IMEngine.getAuthProvider().useAuth() && !TextUtils.isEmpty(detail.authMediaId)) {
            String originUrl = MediaUrlResolver2.resolve(detail.authMediaId);
            if (!TextUtils.isEmpty(originUrl)) {
                return ImageUrlResizer.getInstance().resize(originUrl, 300, 300, true);
            }
        } else if (!TextUtils.isEmpty(detail.emotionMediaId)) {
            String originUrl = MediaUrlResolver2.resolve(detail.emotionMediaId);
            if (!TextUtils.isEmpty(originUrl)) {
                return ImageUrlResizer.getInstance().resize(originUrl, 300, 300, true);
            }
        }
        return null;
    }

    public static List<EmotionGridItemModel> getInstalledEmotionItems() {
        List<EmotionInstallPackageObject> packages = EmotionPackageManager.getInstance()
                .getInstalledPackages();
        List<EmotionGridItemModel> itemEmotions = null;
        if (packages != null && !packages.isEmpty()) {
            itemEmotions = new ArrayList<EmotionGridItemModel>();
            for (EmotionInstallPackageObject emotionInstallPackageObject : packages) {
                if (null != emotionInstallPackageObject &&
                        !((emotionInstallPackageObject.emotions == null) || emotionInstallPackageObject.emotions
                                .isEmpty())) {
                    for (EmotionDetailObject emotionDetail : emotionInstallPackageObject.emotions) {
                        EmotionGridItemModel item = EmotionUtils.toGridItem(emotionDetail);
                        if (item != null) {
                            itemEmotions.add(item);
                        }
                    }
                }
            }
        }

        return itemEmotions;
    }

    static EmotionGridItemModel toGridItem(EmotionDetailObject detail) {
        if (detail == null) {
            return null;
        }
        EmotionGridItemModel item = new EmotionGridItemModel();
        item.type = 0;
        item.thumbUrl = EmotionUtils.getThumbUrl(detail);
        item.originUrl = EmotionUtils.getOriginUrl(detail);
        item.name = detail.name;
        item.extension = detail;
        return item;
    }

    static <T> void copyList(List<T> data, List<T> dst) {
        if (dst == null) {
            return;
        }

        dst.clear();
        if (data != null && data.size() > 0) {
            dst.addAll(data);
        }
    }

    public static boolean isEmotionStoreEnabled() {
        return !ContactInterface.getInterfaceImpl().getConfigSwitch("and_im_emotion_store_disabled", false, true) && FeatureToggles.isShowEmotionStore();
    }

    public static SpannableString toSpannable(Context context,
                                              CharSequence source) {
        return toSpannable(context, source, 24.0f);
    }

    public static SpannableString toSpannable(Context context,
                                              CharSequence source, float emotionScale) {
        return toSpannable(context, source, emotionScale, false);
    }

    public static SpannableString toSpannable(Context context,
                                              CharSequence source, float emotionScale, boolean userSmall) {
        return toSpannable(context, source, emotionScale, userSmall, true);
    }

    public static SpannableString toSpannable(Context context,
                                              CharSequence source, float emotionScale, boolean userSmall, boolean playAnimation) {
        if (DefaultEmotionHelper.getInstance().isServerEmojiReady()) {
            return DefaultEmotionHelper.getInstance().handleEmotions(context, source, emotionScale, userSmall, playAnimation);
        }
        return EmotionSpanBuilder.getInstance().buildSpannable(context, source, emotionScale,
                userSmall);
    }

    public static boolean isEmotionMessage(Message message) {
        if (MessageUtils2.isTextMessage(message)) {
            return isEmotionText(((MessageContent.TextContent) message.messageContent()).text());
        } else {
            return false;
        }
    }

    public static boolean isLikeMessage(Message message) {
        if (MessageUtils2.isTextMessage(message)) {
            return matchesEmotions(((MessageContent.TextContent) message.messageContent()).text(), Integer.MAX_VALUE, likeFilter);
        }
        return false;
    }

    public static boolean isEmotionText(String text) {
        return matchesEmotions(text, 3, emotionFilter);
    }

    // True when the trimmed text is made only of adjacent "[...]" keys, all accepted by the filter
    // and fewer than maxEmotions of them before the last one.
    private static boolean matchesEmotions(String txt, int maxEmotions, EmotionFilter filter) {
        if (TextUtils.isEmpty(txt)) {
            return false;
        }
        txt = txt.trim();
        int len = txt.length();
        if (len == 0) {
            return false;
        }
        if (txt.charAt(0) == '[' && txt.charAt(len - 1) == ']') {
            int emotions = 0;
            int lastStart = 0;
            int lastEnd = 1;
            for (int i = lastEnd; i < len; i++) {
                if (emotions >= maxEmotions) {
                    return false;
                }

                if (txt.charAt(i) == ']') {
                    lastEnd = i + 1;
                    String key = txt.substring(lastStart, lastEnd);
                    if (filter == null || filter.accept(key)) {
                        if (i == txt.length() - 1) {
                            return true;
                        }
                        if (txt.charAt(lastEnd) != '[') {
                            return false;
                        }
                        lastStart = lastEnd;
                        emotions++;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isEmotionKey(String key) {
        if (DefaultEmotionHelper.getInstance().isServerEmojiReady()) {
            return DefaultEmotionHelper.getInstance().isEmotion(key);
        }
        return EmotionSpanBuilder.getInstance().isEmotion(key);
    }

    public static String replaceEmotionsWithPlaceholders(String old, final Map<String, String> container) {
        if (TextUtils.isEmpty(old) || container == null) {
            return old;
        }
        return replaceEmotionTokens(old, container, new TextTransformer() {
            private int count;

            @Override
            public String transform(String key) {
                if (isEmotionKey(key)) {
                    count++;
                    // placeholder of the form "[$<n>\u0007]"
                    return StringUtils3.concat('[', "$", count, '\u0007', ']');
                }
                return null;
            }
        });
    }

    public static String restoreEmotions(String old, final Map<String, String> container) {
        if (TextUtils.isEmpty(old) || container == null || container.isEmpty()) {
            return old;
        }
        return replaceEmotionTokens(old, null, new TextTransformer() {
            @Override
            public String transform(String key) {
                return container.get(key);
            }
        });
    }

    private static String replaceEmotionTokens(String old, Map<String, String> container, TextTransformer transformer) {
        if (old.indexOf('[') < 0) {
            return old;
        }
        int length = old.length();
        StringBuilder sb = null;
        int lastToken = 0;
        int lastStart = -1;
        for (int i = 0; i < length; i++) {
            char ch = old.charAt(i);
            if (ch == '[') {
                lastStart = i;
            } else if (ch == ']' && lastStart != -1) {
                int lastEnd = i + 1;
                String key = old.substring(lastStart, lastEnd);
                String newKey = transformer.transform(key);
                if (!TextUtils.isEmpty(newKey)) {
                    if (container != null) {
                        container.put(newKey, key);
                    }
                    if (sb == null) {
                        sb = new StringBuilder(length);
                    }
                    // copy the text before the token
                    if (lastToken < lastStart) {
                        sb.append(old, lastToken, lastStart);
                    }
                    sb.append(newKey);
                    lastToken = lastEnd;
                }
                lastStart = -1;
            }
        }
        if (sb != null && lastToken < length) {
            sb.append(old, lastToken, length);
        }
        return sb != null ? sb.toString() : old;
    }

    interface EmotionFilter {
        boolean accept(String key);
    }

    interface TextTransformer {
        String transform(String key);
    }
}
