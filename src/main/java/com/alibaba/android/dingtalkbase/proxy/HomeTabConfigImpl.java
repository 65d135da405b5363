/*
 * Answers the launcher's visibility queries: no tab is reported as shown, and the only title bar
 * item that can show is private chat on the message tab, which follows UserSettings.
 */
package com.alibaba.android.dingtalkbase.proxy;

import com.alibaba.dingtalk.launcherbase.config.HomeTabConfig;

import taurus.TaurusSdk;
import taurus.UserSettings;

public class HomeTabConfigImpl extends HomeTabConfig {

    @Override
    public boolean isTabShow(TabType tab) {
        return false;
    }

    @Override
    public boolean isTitleBarItemShow(TabType tabType, TitleBarItemType titleBarItemType) {

        // Calling equals on the constants means a null argument gives false rather than an
        // exception.
        if (TabType.MESSAGE.equals(tabType)) {
            if (TitleBarItemType.PRIVATE_CHAT.equals(titleBarItemType)) {
                UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
                // If the UserSettings service is unavailable, the check falls through to false.
                if (userSettings != null) {
                    return userSettings.isPrivateChatEnabled();
                }
            }
        }

        return false;
    }

}
