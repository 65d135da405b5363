/*
 * Decides which entries of the newly added friends page are shown, as a service fetched through
 * ServiceLocator; the base isShow shows both entry types unless a subclass overrides it.
 */
package com.alibaba.android.dingtalk.userbase.config;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * 新加的朋友界面配置类
 */
public abstract class NewFriendConfig extends ServiceImpl {
    /**
     * 入口配置项
     */
    public enum EntryType {
        // 联系人推荐
        CONTACT_RECOMMEND("contact_recommend"),
        // 手机通讯录
        PHONE_CONTACT("phone_contact");

        /**
         * Key string this entry carries, such as "contact_recommend" for CONTACT_RECOMMEND,
         * returned unchanged by getJsonKey.
         */
        private String jsonKey;

        EntryType(String key) {
            jsonKey = key;
        }

        public String getJsonKey() {
            return jsonKey;
        }
    }

    public NewFriendConfig() {
    }

    public NewFriendConfig(boolean ignoreProxy) {
        super(ignoreProxy);
    }

    public static
    NewFriendConfig getInstance() {
        return ServiceLocator.getInstance().getService(NewFriendConfig.class);
    }

    /**
     * 配置各个tag下是否展示；
     */
    public boolean isShow(EntryType type) {
        // Default for every entry type, including null, since the argument is never read.
        return true;
    }
}
