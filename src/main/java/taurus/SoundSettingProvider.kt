/*
 * Caches four notification sound settings, one per channel sound type 1 to 4, each with a getter
 * and a setter. A getter loads its slot lazily from UserSettings. The matching setter overwrites
 * that slot: loadSettings for type 1, saveSettings for 2, updateSettings for 3 and syncSettings
 * for 4. On Android O and later every getter returns null without reading or filling its cache.
 */
package taurus

import android.net.Uri
import android.os.Build
import com.alibaba.android.dingtalkbase.notification.Sound
import com.alibaba.wukong.Callback
import com.alibaba.wukong.settings.CloudSetting

object SoundSettingProvider : NotificationSettings() {
    private var sound1Cache: NotifySettings? = null
    private var sound2Cache: NotifySettings? = null
    private var sound3Cache: NotifySettings? = null
    private var sound4Cache: NotifySettings? = null

    override fun getDefaultChannel(): NotifySettings? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return null
        }

        // A null slot triggers a fresh load on the next call. A slot is null when it was never
        // loaded, was set to null by its setter, or found no UserSettings.
        if (sound1Cache == null) {
            sound1Cache = loadSoundSetting(1)
        }

        return sound1Cache
    }

    override fun loadSettings(settings: NotifySettings?, result: Callback<CloudSetting>?) {
        sound1Cache = settings
    }

    override fun getChannelGroup(): NotifySettings? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return null
        }

        if (sound2Cache == null) {
            sound2Cache = loadSoundSetting(2)
        }

        return sound2Cache
    }

    override fun saveSettings(settings: NotifySettings?, result: Callback<CloudSetting>?) {
        sound2Cache = settings
    }

    override fun getPreferredChannel(): NotifySettings? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return null
        }

        if (sound3Cache == null) {
            sound3Cache = loadSoundSetting(3)
        }

        return sound3Cache
    }

    override fun updateSettings(settings: NotifySettings?, result: Callback<CloudSetting>?) {
        sound3Cache = settings
    }

    override fun getSilentChannel(): NotifySettings? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return null
        }

        if (sound4Cache == null) {
            sound4Cache = loadSoundSetting(4)
        }

        return sound4Cache
    }

    override fun syncSettings(settings: NotifySettings?, result: Callback<CloudSetting>?) {
        sound4Cache = settings
    }

    override fun isMuted(value: String?): Boolean {
        return true
    }

    override fun getRingtoneUri(soundType: Int, soundMode: Int): Uri? {
        val sound = Sound.fromValue(soundMode)
        return Uri.parse("android.resource://" + TaurusManager.getApplication().packageName + "/" + sound.rawId)
    }

    /**
     * 获取当前配置选项
     */
    private fun loadSoundSetting(channelSoundType: Int): NotifySettings? {
        // Returns null when no UserSettings service is registered, which leaves the cache empty so
        // the next getter call retries.
        val userSettings = TaurusSdk.getService(UserSettings::class.java)
        if (userSettings != null) {
            val vibrate = userSettings.isMsgVibrate(channelSoundType)
            val soundMode = userSettings.getMsgSound(channelSoundType)
            return NotifySettings(soundMode, vibrate)
        }
        return null
    }
}
