/*
 * Reads and writes user settings across two stores: a private "user_settings_prefs" file for the
 * font level, and PreferenceStore for everything else. PreferenceStore holds the font scale,
 * efficient mode, suggestion position, per-type notification sound and vibration, work-message
 * alerts and the burn-chat flags. Efficient-mode toggles also send a local broadcast. The
 * burn-chat checks combine a stored permission, the enable_use_burn_chat string resource and the
 * "app_config" secret-chat switch.
 */
package taurus

import android.content.Intent

import com.alibaba.android.dingtalkbase.notification.Sound
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.user.interfaze.bean.FontSettings
import taurus.PreferenceStore as PreferenceUtils

object SettingsManager {
    /**
     * Opened on first use of the object, so the application from TaurusManager must exist by then.
     */
    private val prefs = SharedPrefsFactory
            .open(TaurusManager.getApplication(), null, "user_settings_prefs")

    fun setFontSize(fontSettings: FontSettings) {
        // The level is saved with apply, which is asynchronous; the scale uses commit, so it is on
        // disk when this returns.
        prefs.edit().putInt("taurus_font_size_new", fontSettings.value).apply()
        val saveEditor = PreferenceUtils.getSharedPreferences(TaurusManager.getApplication()).edit()
        saveEditor.putFloat("pref_font_scale", fontSettings.fontScaleSize)
        saveEditor.commit()
    }

    /**
     * When no value is stored under the new key, the read falls back to the older
     * "taurus_font_size" key.
     */
    fun getFontSize(): FontSettings {
        // -1 is no level, so it marks a missing value.
        val value = prefs.getInt("taurus_font_size_new", -1)
        if (value != -1) {
            return FontSettings.valueOf(value)
        }
        // Legacy migration: an old value of 1 is rewritten as SIZE_2 under the new key, so the old
        // key is read only once. Any other old value gives SIZE_1 without a write, so this
        // fallback runs on every call.
        return if (prefs.getInt("taurus_font_size", 0) == 1) {
            setFontSize(FontSettings.SIZE_2)
            FontSettings.SIZE_2
        } else {
            FontSettings.SIZE_1
        }
    }

    fun enableEfficientMode() {
        // Turning the mode on also clears the auto-switch-back flag.
        PreferenceUtils.putBoolean("pref_key_efficient_mode_open", true)
        PreferenceUtils.putBoolean("pref_key_auto_switch_back_no_efficient", false)
        val intent = Intent("intent_action_open_efficient_mode")
        android.support.v4.content.LocalBroadcastManager.getInstance(TaurusManager.getApplication())
                .sendBroadcast(intent)
    }

    fun disableEfficientMode() {
        PreferenceUtils.putBoolean("pref_key_efficient_mode_open", false)
        val intent = Intent("intent_action_close_efficient_mode")
        android.support.v4.content.LocalBroadcastManager.getInstance(TaurusManager.getApplication())
                .sendBroadcast(intent)
    }

    fun isEfficientModeOpen(): Boolean {
        val open = PreferenceUtils.getBoolean("pref_key_efficient_mode_open", false)
        // A read that finds the mode open also clears the auto-switch-back flag, so this getter
        // writes.
        if (open) {
            PreferenceUtils.putBoolean("pref_key_auto_switch_back_no_efficient", false)
        }
        return PreferenceUtils.getBoolean("pref_key_efficient_mode_open", false)
    }

    fun enableSuggestions() {
        PreferenceUtils.putBoolean("pref_key_suggestions_open", true)
    }

    fun disableSuggestions() {
        PreferenceUtils.putBoolean("pref_key_suggestions_open", false)
        // Disabling also resets the saved position to -1, -1, the same value
        // getSuggestionsPosition returns when nothing is stored.
        PreferenceUtils.putInt("pref_key_suggestions_position_right", -1)
        PreferenceUtils.putInt("pref_key_suggestions_position_bottom", -1)
    }

    fun isSuggestionsOpen(): Boolean {
        // Defaults to true: suggestions stay on until disabled.
        return PreferenceUtils.getBoolean("pref_key_suggestions_open", true)
    }

    fun setSuggestionsPosition(suggestionsPosition: Range?) {
        if (suggestionsPosition != null) {
            // Range.start is stored as right and Range.end as bottom.
            PreferenceUtils.putInt("pref_key_suggestions_position_right", suggestionsPosition.start)
            PreferenceUtils.putInt("pref_key_suggestions_position_bottom", suggestionsPosition.end)
        } else {
            PreferenceUtils.putInt("pref_key_suggestions_position_right", -1)
            PreferenceUtils.putInt("pref_key_suggestions_position_bottom", -1)
        }
    }

    fun getSuggestionsPosition(): Range {
        val right = PreferenceUtils.getInt("pref_key_suggestions_position_right", -1)
        val bottom = PreferenceUtils.getInt("pref_key_suggestions_position_bottom", -1)
        return Range(right, bottom)
    }

    fun getMsgSound(type: Int): Int {
        // Keys are per type: type 2 reads "pref_key_notification_msg_sound2" and falls back to
        // getDefaultSound(2).
        return PreferenceUtils.getInt(TaurusManager.getApplication(), "pref_key_notification_msg_sound$type", getDefaultSound(type))
    }

    fun isMsgVibrate(type: Int): Boolean {
        return PreferenceUtils.getBoolean(TaurusManager.getApplication(), "pref_key_notification_msg_vibrate$type", true)
    }

    fun setMsgSound(type: Int, sound: Int) {
        PreferenceUtils.putInt(TaurusManager.getApplication(), "pref_key_notification_msg_sound$type", sound)
    }

    fun setMsgVibrate(type: Int, vibrate: Boolean) {
        PreferenceUtils.putBoolean(TaurusManager.getApplication(), "pref_key_notification_msg_vibrate$type", vibrate)
    }

    fun getDefaultSound(type: Int): Int {
        // Types other than 1 to 4 keep 1.
        var sound = 1
        when (type) {
            1 -> sound = Sound.Sound_IM_DEFAULT.value
            2 -> sound = Sound.Sound_DING_DEFAULT.value
            3 -> sound = Sound.Sound_SPECIAL_DEFAULT.value
            4 -> sound = Sound.Sound_AT_DEFAULT.value
        }
        return sound
    }

    fun isBurnChatEnabled(): Boolean {
        // All three must hold; with the permission false, the resource and config are not read.
        return PreferenceUtils.getBoolean("user_burn_permission", false) && isBurnChatSupported() && isSecretChatEnabled()
    }

    fun setBurnPermission(value: Boolean) {
        PreferenceUtils.putBoolean("user_burn_permission", value)
    }

    fun setBurnIcon(level: String) {
        PreferenceUtils.putString("dt_secret_chatsecret_chat_icon", level)
    }

    fun getBurnIcon(): String {
        return PreferenceUtils.getString("dt_secret_chatsecret_chat_icon", "1")
    }

    fun isBurnVisible(): Boolean {
        return PreferenceUtils.getBoolean("user_burn_visible", true)
    }

    fun setBurnVisible(isVisible: Boolean) {
        PreferenceUtils.putBoolean("user_burn_visible", isVisible)
    }

    fun isBurnChatSupported(): Boolean {
        var supported = false
        val enableBurnStr = TaurusManager.getApplication().getResources().getString(ResourceIds.string.enable_use_burn_chat)
        // parseBoolean ignores case and gives false for anything but "true".
        supported = java.lang.Boolean.parseBoolean(enableBurnStr)
        return supported
    }

    /**
     * 总开关，数据来源于 im.config.secretChat.enable
     */
    fun isSecretChatEnabled(): Boolean {
        // A missing service or a thrown error leaves the switch on; only a config value other than
        // "true" turns it off.
        try {
            val configService = TaurusSdk.getService(ConfigService::class.java)
            if (configService != null) {
                val s = configService.getConfigValue("app_config", "im.config.secretChat.enable", "true")
                return java.lang.Boolean.parseBoolean(s)
            }
        } catch (ex: Exception) {
            TaurusLogger.debug("UserLaunchTask", "get : im.config.secretChat.enable：", ex.message)
        }

        return true
    }

    fun getWorkMsgSound(): Int {
        // The work-message sound defaults to 0; vibration defaults to true.
        return PreferenceUtils.getInt(TaurusManager.getApplication(), "work_msg_sound_enable", 0)
    }

    fun isWorkMsgVibrate(): Boolean {
        return PreferenceUtils.getBoolean(TaurusManager.getApplication(), "work_msg_vibrate_enable", true)
    }

    fun setWorkMsgSound(sound: Int) {
        PreferenceUtils.putInt(TaurusManager.getApplication(), "work_msg_sound_enable", sound)
    }

    fun setWorkMsgVibrate(vibrate: Boolean) {
        PreferenceUtils.putBoolean(TaurusManager.getApplication(), "work_msg_vibrate_enable", vibrate)
    }
}
