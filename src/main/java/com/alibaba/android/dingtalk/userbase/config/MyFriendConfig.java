/*
 * Decides which entries of the new-friend page are shown, as a service fetched through
 * ServiceLocator; the base isShow shows every entry unless a subclass overrides it.
 */
package com.alibaba.android.dingtalk.userbase.config;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 *
 * 新朋友页面配置
 */
public abstract class MyFriendConfig extends ServiceImpl {
    /**
     * 新朋友tag配置项
     */
    public enum EntryType {
        // 新朋友页面 本地联系人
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

    public MyFriendConfig() {
    }

    public MyFriendConfig(boolean ignoreProxy) {
        super(ignoreProxy);
    }

    public static
    MyFriendConfig getInstance() {
        return ServiceLocator.getInstance().getService(MyFriendConfig.class);
    }

    /**
     * 配置各个tag下是否展示；
     */
    public boolean isShow(EntryType type) {
        // Default for every entry type, including null, since the argument is never read.
        return true;
    }
}
