/*
 * Single container that lazily loads the menu providers for the
 * "im_chat_photo_browser_low_frequency" slot. Its raw config is read from ConfigManager2 when the
 * instance is built and can be replaced through setRawConfig. getMenuItems resolves the "menus"
 * slot on first use and keeps the list.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@RegisterContainer(value = "im_chat_photo_browser_low_frequency")
public class LowFrequencyMenuContainer implements RawConfigHolder {

    List<MenuItemProvider> menuItems;
    /**
     * Null if ConfigManager2 has no instance when the singleton is created.
     */
    private RawConfig rawConfig = ConfigManager2.getInstance()==null?null:ConfigManager2.getInstance().getRawConfig("im_chat_photo_browser_low_frequency");

    private LowFrequencyMenuContainer() {

    }

    @Override
    public void setRawConfig(RawConfig config) {
        rawConfig = config;
    }

    public static LowFrequencyMenuContainer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    public List<MenuItemProvider> getMenuItems() {
        // After a non-null list is cached, replacing the config does not reload it. A null result
        // is retried on the next call.
        if (menuItems == null) {
            menuItems = loadMenus();
        }
        return menuItems;
    }

    @Slot(value = "menus", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public List loadMenus() {
        return SlotResolver.resolve(rawConfig, "menus", this, "", MenuItemProvider.class);
    }

    /**
     * INSTANCE is created once, on the first getInstance call, through class initialization.
     */
    static final class InstanceHolder {

        private static final LowFrequencyMenuContainer INSTANCE = new LowFrequencyMenuContainer();

        private InstanceHolder() {
        }
    }
}
