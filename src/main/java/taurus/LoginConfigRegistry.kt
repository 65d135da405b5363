/*
 * Holds the account_login raw config, read once at construction from ConfigManager2. It exposes
 * two slots whose plugin lists SlotResolver builds from that config on every property read.
 */
package taurus

import com.alibaba.android.dingtalk.openapi.account.extensionpoint.EpCustomLogin
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue

@RegisterContainer("account_login")
open class LoginConfigRegistry : RawConfigHolder {
    private var config: RawConfig?

    override fun getRawConfig(): RawConfig? = config

    /**
     * Replaces the held config, so later reads of both slots resolve against the new value.
     */
    override fun setRawConfig(rawConfig: RawConfig?) {
        config = rawConfig
    }

    init {
        // Read once, at construction. Without a ConfigManager2 instance, rawConfig stays null.
        config = if (ConfigManager2.getInstance() == null) null else ConfigManager2.getInstance()!!.getRawConfig("account_login")
    }

    /**
     * ActionWithState plugins for the login_h5 slot, which LoginPageBinder uses to style the H5
     * login page.
     */
    @get:Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = ["login_h5"])
    val h5Plugins: List<ActionWithState?>?
        get() = SlotResolver.resolve(config, "login_h5", this, "", ActionWithState::class.java)

    /**
     * EpCustomLogin extensions for the login_custom slot, which CustomLoginRouter matches by
     * loginIdentifier.
     */
    @get:Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = ["login_custom"])
    val customLogins: List<EpCustomLogin?>?
        get() = SlotResolver.resolve(config, "login_custom", this, "", EpCustomLogin::class.java)
}
