/*
 * Helpers for notification channels: choose a DtChannel for a message type and sound, load the
 * stored sound and vibrate setting for a channel, test whether channels are in use, and compare
 * sound URIs. getSettings maps a channel to a setting key, and loadSettings reads that key from
 * the cloud setting store and parses it with Gson into a SettingModel.
 */
package com.alibaba.android.dingtalkbase.notification;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import taurus.AppContext2;
import taurus.CloudSettingStore;
import taurus.JsonUtils2;
import taurus.PatchProcessor;
import taurus.TraceUtil;

public class DtChannelUtils {

    /**
     * Types 3 to 5 pick the IM variant only when the sound is Sound_IM_DEFAULT; type 4 with
     * Sound_IM_DEFAULT gives Message_At_Me_IM, and with any other or null sound gives
     * Message_At_Me. Unknown types fall back to Message.
     */
    public static DtChannel channelForType(int type, Sound sound) {
        switch (type) {
            case 1:
                return DtChannel.Message;
            case 2:
                return DtChannel.Ding;
            case 3:
                return sound == Sound.Sound_IM_DEFAULT ? DtChannel.Message_Vip_IM : DtChannel.Message_Vip;
            case 4:
                return sound == Sound.Sound_IM_DEFAULT ? DtChannel.Message_At_Me_IM : DtChannel.Message_At_Me;
            case 5:
                return sound == Sound.Sound_IM_DEFAULT ? DtChannel.Message_Red_Packet_IM : DtChannel.Message_Red_Packet;
            case 6:
                return DtChannel.Ding_LONG_SOUND;
            default:
                return DtChannel.Message;
        }
    }

    /**
     * Gson maps the "sound" and "vibrate" keys; a sound of 1 means no sound, matching Sound_NONE's
     * value, and vibrate is stored as 1 or 0.
     */
    public static class SettingModel implements Serializable {

        @SerializedName("sound")
        @Expose
        private int mSound = 0;

        @SerializedName("vibrate")
        @Expose
        private int mVibrate = 1;

        public SettingModel(int sound, boolean vibrate) {
            mSound = sound;
            mVibrate = vibrate ? 1 : 0;
        }

        public boolean hasSound() {
            return mSound != 1;
        }

        public int getSound() {
            return mSound;
        }

        public boolean hasVibrate() {
            return mVibrate != 0;
        }
    }

    /**
     * Records a trace for the given channel.
     * @param name
     */
    public static void logChannel(String name) {
        TraceUtil.recordTrace("notification", "channel", name);
    }

    /**
     * Loads the notification setting stored under the given key.
     *
     * @param channelId -
     * @return Model -
     * @see SettingModel
     */
    private static SettingModel loadSettings(String channelId) {
        // Returns null for an empty id, a missing or empty stored value, or JSON that fails to
        // parse, so callers must treat null as no setting.
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        final String keyValue = CloudSettingStore.getInstance().getValue("notification_settings",
                channelId);
        if (keyValue == null || TextUtils.isEmpty(keyValue)) {
            return null;
        }
        try {
            return JsonUtils2.fromJson(AppContext2.getInstance().getAppDelegate().getGson(), keyValue, SettingModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The plain and _IM variants share one key, and any channel not listed, such as Mail, returns
     * null; a null channel throws NullPointerException from the switch.
     */
    public static SettingModel getSettings(DtChannel channel) {
        switch (channel) {
            case Message: return loadSettings("im_settings");
            case Ding: return loadSettings("ding_settings");
            case Ding_LONG_SOUND: return loadSettings("ding_long_sound_settings");
            case Message_At_Me:
            case Message_At_Me_IM: return loadSettings("im_at_me");
            case Message_Vip:
            case Message_Vip_IM: return loadSettings("im_special_attentation");
            case Message_Red_Packet:
            case Message_Red_Packet_IM: return loadSettings("im_red_envelop");
            default:
                return null;
        }
    }

    /**
     * Below Android O this is always false; from O on the navigator decides, and a missing
     * navigator counts as enabled.
     */
    public static boolean supportsChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        final PatchProcessor navigator = AppContext2.getInstance().getNavigator();
        return navigator != null ? navigator.isChannelEnabled() : true;
    }

    /**
     * Equal when both are the same reference, including both null; one null gives false, otherwise
     * Uri.equals decides.
     */
    public static boolean isSameUri(Uri a, Uri b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }
}
