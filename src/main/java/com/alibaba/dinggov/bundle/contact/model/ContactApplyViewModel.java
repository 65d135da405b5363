package com.alibaba.dinggov.bundle.contact.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One contact request as listed on the new-contacts page: the other side's user, names and
 * avatar, the message and its source, its status ("applyed", "success", ...) and whether the
 * current user sent it (queryIsApplyer) and has read it.
 */
public class ContactApplyViewModel implements Serializable {

    public String id;

    public String userId;

    public String name;

    public String displayName;

    public String orgName;

    public String domainTag;

    public String userImgMediaId;

    public String applyMsg;

    public String addSrcCode;

    public String addSrcDesc;

    public String statusCode;

    public String warningMsg;

    public boolean readed;

    public boolean queryIsApplyer;

    public boolean queryedDomainIsDing;

    public String getUserId() {
        return userId;
    }

    /**
     * The display name when there is one, else the name.
     */
    public String getShowName() {
        return TextUtils.isEmpty(displayName) ? name : displayName;
    }
}
