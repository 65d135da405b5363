/*
 * A model of one default emotion, built from a DefaultEmotion and converted into grid-item models
 * for EmotionGridView. fromDefaultEmotion fills the copied fields, and
 * DefaultEmotionHelper.getEmotionUIModels links skinList and parentEmotionId afterwards. The grid
 * conversion asks the DefaultEmotionHelper singleton for image paths, so its output depends on the
 * directory and version that helper currently holds.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkim.mgr.emotion.defaultemotion.DefaultEmotion;

import java.util.ArrayList;
import java.util.List;

public class EmotionItem {

    public String name;
    public String nameEn;

    public String emotionId;
    public String fileExtension;
    public String version;
    public int showType;

    public String dynamicEmotionId;
    public String currentSkinEmotionId;
    public String parentEmotionId;

    public List<EmotionItem> skinList;

    /**
     * Names are passed through formatEmotionName; the English name is set only when nameMap has a
     * non-empty "en_US" entry. Skin links are not set here.
     */
    public static EmotionItem fromDefaultEmotion(DefaultEmotion defaultEmotion, String version) {
        EmotionItem model = new EmotionItem();

        if (defaultEmotion.nameMap != null && !TextUtils.isEmpty(defaultEmotion.nameMap.get("en_US"))) {
            model.nameEn = EmotionFileHelper.formatEmotionName(defaultEmotion.nameMap.get("en_US"));
        }
        model.name = EmotionFileHelper.formatEmotionName(defaultEmotion.name);
        model.emotionId = defaultEmotion.emotionId;
        model.showType = defaultEmotion.showType;

        model.fileExtension = defaultEmotion.fileExtension;
        model.dynamicEmotionId = defaultEmotion.dynamicEmotionId;
        model.version = version;

        model.currentSkinEmotionId = defaultEmotion.currentSkinEmotionId;
        return model;
    }

    /**
     * Converts the item plus each non-null direct skin. Skins of skins are not followed, so the
     * nesting stops at one level.
     */
    public static EmotionGridView.EmotionGridItemModel toGridItemModel(EmotionItem emotionItem) {
        final EmotionGridView.EmotionGridItemModel model = buildGridItemModel(emotionItem);

        if (!CollectionUtils4.isEmpty(emotionItem.skinList)) {
            model.skinList = new ArrayList<>();
            for (EmotionItem skinItem : emotionItem.skinList) {
                if (skinItem == null) {
                    continue;
                }
                model.skinList.add(buildGridItemModel(skinItem));
            }
        }

        return model;
    }

    /**
     * The thumbnail path serves as both thumbUrl and originUrl, and the identifier is always given
     * index 0.
     */
    private static EmotionGridView.EmotionGridItemModel buildGridItemModel(EmotionItem item) {
        final EmotionGridView.EmotionGridItemModel model = new EmotionGridView.EmotionGridItemModel();
        model.type = 0;
        model.subType = 0;

        final String dynamicThumbUrl = DefaultEmotionHelper.getInstance().getThumbUrl(item);
        final String dynamicGifUrl = DefaultEmotionHelper.getInstance().getGifUrl(item);
        model.thumbUrl = dynamicThumbUrl;
        model.originUrl = dynamicThumbUrl;
        model.emotionId = item.emotionId;
        model.extension = new DynamicEmotionIdentifier(item.name, item.nameEn,
                dynamicThumbUrl, dynamicGifUrl, 0);

        model.currentSkinEmotionId = item.currentSkinEmotionId;

        return model;
    }

    /**
     * Returns a new list that is never null, in skinList order, leaving out null skins and skins
     * without an id.
     */
    public List<String> getSkinEmotionIds() {
        List<String> skinEmotionIds = new ArrayList<>();

        if (!CollectionUtils4.isEmpty(skinList)) {
            for (EmotionItem emotionItem : skinList) {
                if (emotionItem == null || TextUtils.isEmpty(emotionItem.emotionId)) {
                    continue;
                }
                skinEmotionIds.add(emotionItem.emotionId);
            }
        }

        return skinEmotionIds;
    }

}
