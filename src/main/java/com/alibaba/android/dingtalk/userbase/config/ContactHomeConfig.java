/*
 * Decides which contact home page entries are shown, as a service fetched through ServiceLocator;
 * each EntryType carries a key string, and the base isShow shows all of them unless a subclass
 * overrides it.
 */
package com.alibaba.android.dingtalk.userbase.config;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * 联系人首页配置
 */
public abstract class ContactHomeConfig extends ServiceImpl {

    public ContactHomeConfig() {}

    public ContactHomeConfig(boolean ignoreProxy) {
        super(ignoreProxy);
    }

    /**
     * 入口配置项
     */
    public enum EntryType{
        // 主要组织
        MAIN_ORG("main_org"),
        // 无组织用户头部
        NO_ORG_HEAER("banner"),
        // 其他组织
        OTHER_ORG("other_org"),
        // 创建团队
        CREATE_ORG("create_team"),
        // 团队申请
        ORG_REQUEST("join_request"),
        // 新朋友
        NEW_FRIEND("my_friend"),
        // 我的名片
        MY_CARD("my_card"),
        // 我的群
        MY_GROUP("my_group"),
        // 我的项目
        MY_PROJECT("project"),
        // 我的微主页
        MY_HOME("my_home"),
        // 常用联系人
        COMMON_CONTACT("common_contact");
        /**
         * Keys often differ from the constant names: NO_ORG_HEAER maps to "banner", CREATE_ORG to
         * "create_team" and NEW_FRIEND to "my_friend", so key-based lookups must use getJsonKey
         * rather than name().
         */
        private String jsonKey;

        EntryType(String key){
            jsonKey = key;
        }

        public String getJsonKey(){
            return jsonKey;
        }
    }

    public static
    ContactHomeConfig getInstance() {
        return ServiceLocator.getInstance().getService(ContactHomeConfig.class);
    }

    /**
     * 配置各个tag下是否展示；
     */
    public boolean isShow(EntryType type){
        // Default for every entry type, including null, since the argument is never read.
        return true;
    }
}
