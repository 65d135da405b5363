package com.alibaba.taurus.user.interfaze.bean;

/** The app's font size levels: value is the level (0 smallest), fontScaleSize the text scale. SIZE_1 is the default. */
public enum FontSettings {
    SIZE_0(0, 0.875f),
    SIZE_1(1, 1.0f),
    SIZE_2(2, 1.125f),
    SIZE_3(3, 1.25f),
    SIZE_4(4, 1.375f),
    SIZE_5(5, 1.5f);

    private final int value;
    private final float fontScaleSize;

    FontSettings(int value, float fontScaleSize) {
        this.value = value;
        this.fontScaleSize = fontScaleSize;
    }

    public int getValue() {
        return value;
    }

    public float getFontScaleSize() {
        return fontScaleSize;
    }

    /** The level with this value; values out of range give the nearest level. */
    public static FontSettings valueOf(int value) {
        FontSettings[] all = values();
        if (value <= all[0].value) {
            return all[0];
        }
        for (FontSettings settings : all) {
            if (settings.value == value) {
                return settings;
            }
        }
        return all[all.length - 1];
    }
}
