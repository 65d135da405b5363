/*
 * Persists each signed-in user's choice between speaker and earpiece playback in the default
 * SharedPreferences, under a key built from the user id. loadMode falls back to Speaker when
 * nothing is stored or the stored number matches no mode.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import taurus.AppContext2;

public class VoiceModeManager {

    public enum VoiceMode {
        Speaker(1),
        EarPhone(2);

        public int modeValue; // 1=扬声器模式，2=听筒模式

        VoiceMode(int mode) {
            modeValue=mode;
        }
    }

    public static boolean saveMode(Context context, VoiceMode mode) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        String key = getUserKey();
        // apply() writes asynchronously, and the method returns true without checking the outcome.
        preference.edit().putInt(key, mode.modeValue).apply();
        return true;
    }

    public static VoiceMode loadMode(Context context) {
        String key = getUserKey();
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 marks an absent entry. A stored value other than 1 or 2 also leaves the result at
        // Speaker.
        int modeValue = preference.getInt(key, -1);
        VoiceMode mode = VoiceMode.Speaker;
        if (modeValue != -1) {
            VoiceMode[] modes = VoiceMode.values();
            for (VoiceMode eachMode : modes) {
                if(eachMode.modeValue == modeValue){
                    mode = eachMode;
                    break;
                }
            }
        }
        return mode;
    }

    /**
     * Keying by uid gives each account on one device its own stored choice.
     */
    private static String getUserKey(){
        return new StringBuilder("BBLVoiceModeKey#")
            .append(AppContext2.getInstance().getAppDelegate().getUid())
            .toString();
    }
}
