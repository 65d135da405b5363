/*
 * Container registered as "setting" that holds the raw setting config and resolves its
 * "setting_items" slot into SettingMenu items.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@RegisterContainer("setting")
public class SettingContainer implements RawConfigHolder {

    private RawConfig rawSettingConfig;

    /**
     * Starts with the "setting" raw config from ConfigManager2, or with null when that manager's
     * instance is null; setRawConfig can replace it later.
     */
    public SettingContainer() {
        rawSettingConfig = null;
        if (ConfigManager2.getInstance() != null)
            rawSettingConfig =
                    ConfigManager2.getInstance().getRawConfig("setting");
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawSettingConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawSettingConfig;
    }


    /**
     * Resolves against whichever raw config is current at call time, so a later setRawConfig
     * changes what this returns.
     */
    @Slot(value = "setting_items",description = "",defaultValue = SlotDefaultValue.EMPTY)
    public List getSettingItems(){
        return  SlotResolver.resolve(rawSettingConfig,"setting_items",this,"",SettingMenu.class);
    }

}
