/*
 * Implements UserSettings by forwarding to SettingsManager, UserPermissionManager, GrayEnvManager
 * and WorkMsgChannelHelper. The burn-chat getters stack checks. isSecretChatEnabled needs the
 * resource flag and the config switch. isBurnChatEnabled adds the stored permission. isBurnVisible
 * also needs the stored visibility.
 */
package taurus

import android.app.NotificationChannel
import android.util.Pair

import com.alibaba.taurus.user.interfaze.bean.FontSettings
import com.alibaba.taurus.user.interfaze.model.UserPermissionType

class UserSettingsImpl : UserSettings {

    override fun setBurnPermission(b: Boolean) {
        updateBurnPermission(b)
    }

    override fun getFontSize(): FontSettings {
        return SettingsManager.getFontSize()
    }

    override fun isMeetingNotificationEnabled(): Boolean {
        var enable: Int? = null
        val staffCountProvider = TaurusSdk.getService(StaffCountProvider::class.java)
        if (staffCountProvider != null) {
            enable = staffCountProvider.getCount("notification_type_meeting")
        }
        // A missing provider or a null count counts as enabled; only a count of 0 disables, so 3
        // gives true and 0 gives false.
        return enable == null || enable.toInt() != 0
    }

    override fun isEfficientModeOpen(): Boolean {
        return SettingsManager.isEfficientModeOpen()
    }

    override fun isSuggestionsOpen(): Boolean {
        return SettingsManager.isSuggestionsOpen()
    }

    override fun getSuggestionsPosition(): Range {
        return SettingsManager.getSuggestionsPosition()
    }

    override fun setSuggestionsPosition(range: Range?) {
        SettingsManager.setSuggestionsPosition(range)
    }

    override fun getMsgSound(type: Int): Int {
        return SettingsManager.getMsgSound(type)
    }

    override fun isMsgVibrate(type: Int): Boolean {
        return SettingsManager.isMsgVibrate(type)
    }

    override fun getBurnIcon(): String {
        return SettingsManager.getBurnIcon()
    }

    override fun addPermission(permissionType: UserPermissionType) {
        UserPermissionManager.addPermission(permissionType)
    }

    override fun syncPermissions(callback: SignCallback<List<UserPermissionResult>>?) {
        UserPermissionManager.syncPermissions(callback)
    }

    override fun getPermission(userPermissionType: UserPermissionType): UserPermissionResult {
        return UserPermissionManager.getPermission(userPermissionType)
    }

    override fun isBurnChatEnabled(): Boolean {
        // The result matches SettingsManager.isBurnChatEnabled alone, since that call already
        // tests the resource and the config switch.
        return isSecretChatEnabled() && SettingsManager.isBurnChatEnabled()
    }

    override fun isBurnVisible(): Boolean {
        // The stored visibility, which defaults to true, counts only while burn chat is enabled.
        return isBurnChatEnabled() && SettingsManager.isBurnVisible()
    }

    override fun isSecretChatEnabled(): Boolean {
        return isBurnChatSupported() && SettingsManager.isSecretChatEnabled()
    }

    /**
     * 更新阅后即焚权限
     */
    fun updateBurnPermission(hasPermission: Boolean) {
        SettingsManager.setBurnPermission(hasPermission)
    }

    override fun getWorkMsgSound(): Int {
        return SettingsManager.getWorkMsgSound()
    }

    override fun isWorkMsgVibrate(): Boolean {
        return SettingsManager.isWorkMsgVibrate()
    }

    override fun getNotificationChannel(): NotificationChannel {
        return WorkMsgChannelHelper.getWorkMsgChannel()
    }

    override fun isBurnChatSupported(): Boolean {
        return SettingsManager.isBurnChatSupported()
    }

    override fun getGreyHeader(): Pair<String, String> {
        return GrayEnvManager.getGreyHeader()
    }
}
