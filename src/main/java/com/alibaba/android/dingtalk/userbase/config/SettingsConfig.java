/*
 * Decides which settings page entries are shown, as a service fetched through ServiceLocator; each
 * EntryType carries a key string, and the base isShow shows all of them unless a subclass
 * overrides it.
 */
package com.alibaba.android.dingtalk.userbase.config;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * 设置界面入口配置
 */
public abstract class SettingsConfig extends ServiceImpl {
    public enum EntryType{
        // 聊天隐私设置
        GENERAL_PRIVACY_CHAT("private_chat"),
        // 通用隐私设置
        GENERAL_PRIVACY("privacy"),
        //工作圈隐私设置
        PRIVACY_WORK_CIRCLE("work_circle"),
        //朋友圈隐私设置
        PRIVACY_CIRCLE("circle");
        /**
         * Keys do not follow the constant names: GENERAL_PRIVACY_CHAT has "private_chat" and
         * PRIVACY_CIRCLE has "circle", so key-based lookups must use getJsonKey.
         */
        private String jsonKey;

        EntryType(String key){
            jsonKey = key;
        }

        public String getJsonKey(){
            return jsonKey;
        }
    }

    public SettingsConfig() {
    }

    public SettingsConfig(boolean ignoreProxy) {
        super(ignoreProxy);
    }

    public static
    SettingsConfig getInstance() {
        return ServiceLocator.getInstance().getService(SettingsConfig.class);
    }

    /**
     * 配置各个tag下是否展示；
     */
    public boolean isShow(EntryType type){
        // Default for every entry type, including null, since the argument is never read.
        return true;
    }
}
