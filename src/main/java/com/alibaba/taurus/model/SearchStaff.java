/*
 * Holds a person search hit in two parts, the user info and the visibility model. Its getters read
 * single values through the user info.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;
import java.util.List;

/**
 * A person found by the search: the user info, and what the viewer may see of them. intent tells
 * what a tap opens: the profile or the chat.
 */
public class SearchStaff implements Serializable {
    public static final int INTENT_PROFILE = 1;
    public static final int INTENT_CONVERSATION = 2;

    public UserInfoBean userInfo;
    public VisibilityModel visibilityServiceTypeModel;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * Each of these getters returns null when userInfo is missing, so callers need no null check
     * of their own.
     */
    public String getAccountId() {
        return userInfo == null ? null : userInfo.accountId;
    }

    public String getAvatar() {
        return userInfo == null ? null : userInfo.avatar;
    }

    public String getRealName() {
        return userInfo == null ? null : userInfo.realName;
    }

    public String getDomainCode() {
        return userInfo == null ? null : userInfo.domainCode;
    }

    public static class UserInfoBean implements Serializable {
        public String employeeName;
        public String realName;
        public String displayName;
        public String employeeCode;
        public String accountId;
        public String tenantId;
        public String avatar;
        public String activeStatus;
        public String mainJob;
        public String mainJobLineDesc;
        public String domainCode;
        public String myDomainCode;
        public String domainTag;
        public List<String> intimacyTags;
        public String phone;
        public boolean showPhoneIcon;
        public boolean showMsgIcon;
        public String customFields;
        /**
         * Starts as INTENT_PROFILE, so a person whose data sets no intent opens the profile on
         * tap.
         */
        public int intent = INTENT_PROFILE;
    }
}
