/*
 * Registered container that holds the raw config for its own key and exposes the home_menus slot,
 * resolved from that config into EpHomeMenu entries.
 */
package taurus;

import com.alibaba.android.dingtalk.openapi.home.extensionpoint.EpHomeMenu;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@RegisterContainer("dingtalk_home_extensions")
public class HomeMenuExtension implements RawConfigHolder {
    /**
     * Seeded from ConfigManager2 when the object is built, under the same key as the container,
     * and null if no ConfigManager2 instance exists yet; setRawConfig can replace it later, and
     * getHomeMenus always reads the current value.
     */
    private RawConfig rawConfig = (ConfigManager2.getInstance() == null) ? null : ConfigManager2.getInstance().getRawConfig("dingtalk_home_extensions");

    public HomeMenuExtension() {
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Slot(value = "home_menus", description = "首页顶部菜单，包括加号更多中的菜单", defaultValue = SlotDefaultValue.EMPTY)
    public List getHomeMenus() {
        // Resolution passes the current rawConfig, this holder and an empty string, and the result
        // comes back as a raw List.
        return SlotResolver.resolve(this.rawConfig, "home_menus", this, "", EpHomeMenu.class);
    }
}
