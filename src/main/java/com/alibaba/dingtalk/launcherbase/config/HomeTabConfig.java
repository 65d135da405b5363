package com.alibaba.dingtalk.launcherbase.config;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * Which home tabs and which title-bar items of a tab show. The application registers the
 * implementation under this class's name.
 */
public abstract class HomeTabConfig extends ServiceImpl {

    public enum TabType {
        MESSAGE
    }

    public enum TitleBarItemType {
        PRIVATE_CHAT
    }

    public static HomeTabConfig getInstance() {
        return ServiceLocator.getInstance().getService(HomeTabConfig.class);
    }

    public abstract boolean isTabShow(TabType tab);

    public abstract boolean isTitleBarItemShow(TabType tabType, TitleBarItemType titleBarItemType);
}
