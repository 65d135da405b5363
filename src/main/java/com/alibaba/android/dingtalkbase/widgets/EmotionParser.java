package com.alibaba.android.dingtalkbase.widgets;

import taurus.TalkBackItem;

/**
 * Built-in emotions of the chat input: each is known by its Chinese key such as "[微笑]" and an
 * English alternative such as "[Smile]", and is drawn from a drawable resource.
 */
public class EmotionParser {

    /**
     * One built-in emotion. The key is the default text; the English key is the alternative text
     * shown where the default one is not preferred.
     */
    public static class EmotionIdentifier extends TalkBackItem {
        public final String key;
        public final String enKey;
        public final int drawableId;
        public final int index;

        public EmotionIdentifier(String key, String enKey, int drawableId, int index) {
            this.key = key;
            this.enKey = enKey;
            this.drawableId = drawableId;
            this.index = index;
        }

        public String getDefaultText() {
            return key;
        }

        public String getAltText() {
            return enKey;
        }
    }
}
