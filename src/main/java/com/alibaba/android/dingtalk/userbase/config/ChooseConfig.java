/*
 * Decides which entries of the choose page are shown, as a service fetched through ServiceLocator;
 * the base isShow shows every entry unless a subclass overrides it.
 */
package com.alibaba.android.dingtalk.userbase.config;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

public abstract class ChooseConfig extends ServiceImpl {
    /**
     * 选择配置入口
     */
    public enum EntryType {
        // 选择页面 本地联系人
        PHONE_CONTACT("phone_contact");

        private String jsonKey;

        EntryType(String key) {
            jsonKey = key;
        }

        public String getJsonKey() {
            return jsonKey;
        }
    }
    public ChooseConfig() {
    }

    public ChooseConfig(boolean ignoreProxy) {
        super(ignoreProxy);
    }

    public static
    ChooseConfig getInstance() {
        return ServiceLocator.getInstance().getService(ChooseConfig.class);
    }

    /**
     * 配置各个tag下是否展示；
     */
    public boolean isShow(EntryType type) {
        // Default answer for every entry type, including null, since the argument is never read.
        return true;
    }
}
