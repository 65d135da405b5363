package com.alibaba.android.dingtalkbase.widgets;

import java.util.List;

import taurus.TalkBackItem;

/**
 * An emotion of a downloaded emotion package: its names, its still thumbnail and animated image,
 * its place in the package and the ids of its skin variants.
 */
public class DynamicEmotionIdentifier extends TalkBackItem {
    public final String name;
    public final String nameEn;
    public final String thumbUrl;
    public final String gifUrl;
    public final int index;
    public final String emotionId;
    public final String dynamicEmotionId;
    public final String version;
    public final int showType;
    public final List<String> skinEmotionIds;

    public DynamicEmotionIdentifier(String name, String nameEn, String thumbUrl, String gifUrl, int index,
                                    String emotionId, String dynamicEmotionId, String version, int showType,
                                    List<String> skinEmotionIds) {
        this.name = name;
        this.nameEn = nameEn;
        this.thumbUrl = thumbUrl;
        this.gifUrl = gifUrl;
        this.index = index;
        this.emotionId = emotionId;
        this.dynamicEmotionId = dynamicEmotionId;
        this.version = version;
        this.showType = showType;
        this.skinEmotionIds = skinEmotionIds;
    }

    /** An emotion known only by its names and images, as the default emotion list builds it. */
    public DynamicEmotionIdentifier(String name, String nameEn, String thumbUrl, String gifUrl, int index) {
        this(name, nameEn, thumbUrl, gifUrl, index, null, null, null, 0, null);
    }

    /** The package's own (Chinese) name of the emotion. */
    public String getDefaultText() {
        return name;
    }

    /** The English name of the emotion. */
    public String getAltText() {
        return nameEn;
    }

    /** The id under which the emotion is stored and found. */
    public String getKey() {
        return emotionId;
    }

    /** The text that stands for the emotion in a message. */
    public String getText() {
        return name;
    }

    /** The still thumbnail. */
    public String getUrl() {
        return thumbUrl;
    }

    /** The animated image. */
    public String getDynamicUrl() {
        return gifUrl;
    }
}
