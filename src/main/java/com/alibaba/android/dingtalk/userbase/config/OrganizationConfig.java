/*
 * Decides which entries of the organization contacts page are shown, as a service fetched through
 * ServiceLocator; each EntryType carries a key string, and the base isShow shows all six unless a
 * subclass overrides it.
 */
package com.alibaba.android.dingtalk.userbase.config;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * 
 * 联系人通讯录界面入口配置
 */
public abstract class OrganizationConfig extends ServiceImpl {
    /**
     * 配置入口类型
     */
    public enum EntryType {
        // 邀请同事
        INVITE("invite"),
        // 企业群
        ENTERPR_GROUP("enterpr_group"),
        // 项目
        PROJECT("project"),
        // 外部同事
        EXTERNAL_CONTACT("external_contact"),
        // 企业页面
        ENTERPRISE_PAGE("enterprise_page"),
        // 智能设备
        SMART_DEVICE("smart_device");
        /**
         * Key string this entry carries, returned unchanged by getJsonKey; here the keys are the
         * constant names in lower case, e.g. SMART_DEVICE has "smart_device".
         */
        private String jsonKey;

        EntryType(String key) {
            jsonKey = key;
        }

        public String getJsonKey() {
            return jsonKey;
        }
    }

    public OrganizationConfig() {
    }

    public OrganizationConfig(boolean ignoreProxy) {
        super(ignoreProxy);
    }

    public static
    OrganizationConfig getInstance() {
        return ServiceLocator.getInstance().getService(OrganizationConfig.class);
    }

    /**
     * 配置各个tag下是否展示；
     */
    public boolean isShow(EntryType type) {
        // Default for every entry type, including null, since the argument is never read.
        return true;
    }

}
