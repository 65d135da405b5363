/*
 * Decides which entries of the my-info page are shown, as a service fetched through
 * ServiceLocator; each EntryType carries a key string, and the base isShow shows all of them
 * unless a subclass overrides it.
 */
package com.alibaba.android.dingtalk.userbase.config;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 *
 * 我的信息界面配置
 */
public abstract class MyInfoConfig extends ServiceImpl {
    /**
     * 入口配置项
     */
    public enum EntryType {
        /**
         * 个人介绍,个性签名
         */
        INTRODUCE("introduce"),
        /**
         * 我的权益
         */
        MY_RIGHTS("my_rights"),
        /**
         * 工作电话
         */
        PHONE("phone");
        /**
         * Key string this entry carries, for example "my_rights" for MY_RIGHTS, returned unchanged
         * by getJsonKey.
         */
        private String jsonKey;

        EntryType(String key) {
            jsonKey = key;
        }

        public String getJsonKey() {
            return jsonKey;
        }
    }

    public MyInfoConfig() {
    }

    public MyInfoConfig(boolean ignoreProxy) {
        super(ignoreProxy);
    }

    public static
    MyInfoConfig getInstance() {
        return ServiceLocator.getInstance().getService(MyInfoConfig.class);
    }

    /**
     * 配置各个tag下是否展示；
     */
    public boolean isShow(EntryType type) {
        // Default for every entry type, including null, since the argument is never read.
        return true;
    }
}
