package taurus

import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpCustomLogin
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue

/**
 * Each read of h5Plugins or customLogins resolves its slot again from rawConfig.
 */
@RegisterContainer("account_login")
open class LoginConfigRegistry : RawConfigHolder {
    override var rawConfig: RawConfig?

    init {
        // Read once, at construction. Without a ConfigManager instance, rawConfig stays null.
        rawConfig = if (ConfigManager.instance == null) null else ConfigManager.instance!!.getRawConfig("account_login")
    }

    @get:Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "login_h5")
    val h5Plugins: List<ActionWithState?>?
        get() = SlotResolver.resolve(rawConfig, "login_h5", this, "", ActionWithState::class.java)

    @get:Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "login_custom")
    val customLogins: List<EpCustomLogin?>?
        get() = SlotResolver.resolve(rawConfig, "login_custom", this, "", EpCustomLogin::class.java)
}
