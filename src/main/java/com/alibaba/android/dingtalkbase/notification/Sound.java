/*
 * Lists the notification sounds, each with a numeric value, a raw resource id, a name string
 * resource and a file name, and looks them up by value or by raw id. Each constant registers
 * itself in the static sMap from its constructor through init, which is what lets fromValue find
 * it.
 */
package com.alibaba.android.dingtalkbase.notification;

import android.util.SparseArray;

import taurus.AppResources;

public enum Sound {
    Sound_NONE(1, 0, AppResources.string.dt_setting_notification_sound_none, null),
    Sound_AT_DEFAULT(505, AppResources.raw.ada_audio_505, AppResources.string.dt_audio_name_505, "ada_audio_505.mp3"),
    Sound_SPECIAL_DEFAULT(509, AppResources.raw.ada_audio_509, AppResources.string.dt_audio_name_509, "ada_audio_509.mp3"),
    Sound_DING_DEFAULT(200, AppResources.raw.ding, AppResources.string.dt_audio_name_519, "ding.mp3"),
    Sound_DING_LONG_SOUND_DEFAULT(300,AppResources.raw.ad_ding_long_sound, AppResources.string.dt_audio_ding_long_sound_name, "ad_ding_long_sound.mp3"),
    Sound_IM_DEFAULT(100, AppResources.raw.general, AppResources.string.dt_audio_name_520, "general.mp3"),
    Sound_REDPACKET_DEFAULT(522, AppResources.raw.ada_audio_522, AppResources.string.dt_audio_name_522, "ada_audio_522.mp3"),
    Sound_TELEPHONE_DEFAULT(600, AppResources.raw.incoming, AppResources.string.dt_audio_name_telephone, "incoming.mp3");

    private int mValue;
    private int mRawId;
    private int mNameId;
    private String mFileName;

    /**
     * Has no initializer: enum constants are built before later static fields are initialized, so
     * an initializer here would replace the map the constants just filled.
     */
    private static SparseArray<Sound> sMap;

    /**
     * Returns null for a value no constant uses; fromValue(100), for example, gives
     * Sound_IM_DEFAULT.
     */
    public static Sound fromValue(int value) {
         if (sMap == null) {
             sMap = new SparseArray<>();
         }
         return sMap.get(value);
    }

    Sound(int value, int raw, int nameId, String fileName) {
        mValue = value;
        mRawId = raw;
        mNameId = nameId;
        mFileName = fileName;
        init();
    }

    /**
     * Creates the map when the first constant is built, since that runs before any static field
     * initializer.
     */
    private void init() {
        if (sMap == null) {
            sMap = new SparseArray<>();
        }
        sMap.put(mValue, this);
    }

    public int getValue() {
        return mValue;
    }

    public int getRawId() {
        return mRawId;
    }
    public int getNameId() {
        return mNameId;
    }

    public String getFileName() {
        return mFileName;
    }

    /**
     * True for the raw ids of the seven sounds that have a file, and for 0, which Sound_NONE uses
     * as its raw id.
     */
    public static boolean isSoundVailed(int soundUri) {
        return soundUri == AppResources.raw.ada_audio_505 || soundUri == AppResources.raw.ada_audio_509
                || soundUri == AppResources.raw.ding ||soundUri == AppResources.raw.ad_ding_long_sound
                || soundUri == AppResources.raw.general || soundUri == AppResources.raw.ada_audio_522
                || soundUri == AppResources.raw.incoming || soundUri == 0;
    }

    /**
     * Never returns Sound_NONE; an id matching no branch gives null.
     */
    public static Sound fromRaw(int raw) {
        if (raw == AppResources.raw.ada_audio_505) {
            return Sound_AT_DEFAULT;
        } else if (raw == AppResources.raw.ada_audio_509) {
            return Sound_SPECIAL_DEFAULT;
        } else if (raw == AppResources.raw.ding) {
            return Sound_DING_DEFAULT;
        } else if (raw == AppResources.raw.ad_ding_long_sound) {
            return Sound_DING_LONG_SOUND_DEFAULT;
        } else if (raw == AppResources.raw.ada_audio_522) {
            return Sound_REDPACKET_DEFAULT;
        } else if (raw == AppResources.raw.general) {
            return Sound_IM_DEFAULT;
        } else if (raw == AppResources.raw.incoming) {
            return Sound_TELEPHONE_DEFAULT;
        }
        return null;
    }
}
