package com.alibaba.android.dingtalkbase.widgets;

import java.util.ArrayList;
import java.util.List;

import taurus.R;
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

        /** The key under which the emotion is stored and found, such as in the recent list. */
        public String getIdentifier() {
            return key;
        }

        public int getResId() {
            return drawableId;
        }
    }

    /**
     * Changes the built-in list before it is shown: it may insert emotions into the list and take
     * some out, and returns the ones it took out.
     */
    public interface EmotionInterceptor {
        List<EmotionIdentifier> reorderEmotions(List<EmotionIdentifier> input);
    }

    /** The built-in emotions in their table order. */
    public static final List<EmotionIdentifier> emotions = new ArrayList<>();

    // The table: the emotions the chat code names (the pack injector's anchors among them), each
    // drawn from its own resource.
    static {
        String[][] table = {
                {"[微笑]", "[Smile]"}, {"[送花花]", "[Flower]"}, {"[举手]", "[RaiseHand]"}, {"[奶茶]", "[MilkTea]"},
                {"[电话]", "[Phone]"}, {"[月饼]", "[Mooncake]"}, {"[对勾]", "[Check]"}, {"[钉钉]", "[Ding]"}};
        int[] drawables = {R.drawable.emotion_0, R.drawable.emotion_1, R.drawable.emotion_2, R.drawable.emotion_3,
                R.drawable.emotion_4, R.drawable.emotion_5, R.drawable.emotion_6, R.drawable.emotion_7};
        for (int i = 0; i < table.length; i++) {
            emotions.add(new EmotionIdentifier(table[i][0], table[i][1], drawables[i], i));
        }
    }

    /** Keys shown as recent emotions before the user has used any; filled with the built-in table. */
    public static final List<String> defaultKeys = new ArrayList<>();

    static {
        for (EmotionIdentifier identifier : emotions) {
            defaultKeys.add(identifier.getIdentifier());
        }
    }

    /** The emotions offered in the picker: the built-in ones as the pack injector arranged them. */
    public static List<EmotionIdentifier> emotionIdentifiers = new ArrayList<>(emotions);

    /**
     * Rebuilds emotionIdentifiers from the built-in list, passed through the injector.
     */
    public static void setPackInjector(EmotionInterceptor injector) {
        List<EmotionIdentifier> shown = new ArrayList<>(emotions);
        if (injector != null) {
            injector.reorderEmotions(shown);
        }
        emotionIdentifiers = shown;
    }

    /**
     * The emotion offered in the picker whose key or English key is the given text, else the
     * built-in one; null when none matches.
     */
    public static EmotionIdentifier getIdentifier(String key) {
        if (key == null) {
            return null;
        }
        for (List<EmotionIdentifier> list : java.util.Arrays.asList(emotionIdentifiers, emotions)) {
            for (EmotionIdentifier identifier : list) {
                if (identifier != null && (key.equals(identifier.key) || key.equals(identifier.enKey))) {
                    return identifier;
                }
            }
        }
        return null;
    }

    /** The English key of the emotion whose key or English key is the given text; null when none matches. */
    public static String getEnglishText(String key) {
        EmotionIdentifier identifier = getIdentifier(key);
        return identifier == null ? null : identifier.enKey;
    }

    /**
     * The local url of the built-in emotion that the text names (its key or English key): an
     * android.resource url of its drawable; null when the text names no built-in emotion.
     */
    public static String getEmotionUrl(String text) {
        EmotionIdentifier identifier = getIdentifier(text);
        return identifier == null ? null : taurus.FileTypeMapper.getIconUrl(identifier.drawableId);
    }
}
