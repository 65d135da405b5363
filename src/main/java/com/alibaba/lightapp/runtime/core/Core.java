package com.alibaba.lightapp.runtime.core;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;

/**
 * The web core's remote settings.
 */
public class Core {

    /**
     * The UC core switches from the remote config "lightapp"/"uc_core_config", as bit flags (bit 1:
     * tell the core that a page with an editor starts). 0 when unset or not a number.
     */
    public static int checkUCCoreConfigCloudSetting() {
        String value = GaeaConfigInterface.getInterfaceImpl().getStringValue("lightapp", "uc_core_config", "0");
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
