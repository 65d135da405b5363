/*
 * Decides which add-friend page entries are shown, as a service fetched through ServiceLocator;
 * the base isShow shows every entry, so a registered subclass must override it to hide any.
 */
package com.alibaba.android.dingtalk.userbase.config;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * 
 * 添加好友界面配置
 */
public abstract class AddFriendConfig extends ServiceImpl {
    /**
     * 添加好友配置入口
     */
    public enum EntryType {
        // 加好友页面本地联系人
        PHONE_CONTACT("phone_contact");

        /**
         * Key string this entry carries, returned unchanged by getJsonKey.
         */
        private String jsonKey;

        EntryType(String key) {
            jsonKey = key;
        }

        public String getJsonKey() {
            return jsonKey;
        }
    }
    public AddFriendConfig() {
    }

    public AddFriendConfig(boolean ignoreProxy) {
        super(ignoreProxy);
    }

    public static
    AddFriendConfig getInstance() {
        return ServiceLocator.getInstance().getService(AddFriendConfig.class);
    }

    /**
     * 配置各个tag下是否展示；
     */
    public boolean isShow(EntryType type) {
        return true;
    }
}
