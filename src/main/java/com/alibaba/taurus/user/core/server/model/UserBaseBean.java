package com.alibaba.taurus.user.core.server.model;

import com.alibaba.taurus.user.interfaze.model.Ownness;
import com.alibaba.taurus.user.interfaze.model.User;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the user server answers it; UserConverter turns it into a User. notExist is set for
 * an account the server does not know, and stays null otherwise.
 */
public class UserBaseBean implements Serializable {

    public String accountId;
    public String name;
    public String nameFullPinyin;
    public String nameShortPinyin;
    public String displayName;
    public String memo;
    public String avatar;
    public Boolean notExist;
    public List<User.SimpleOrganization> mainPositionLine;
    public String queryDomain;
    public String queryedDomain;
    public String queryedDomainTag;
    public Ownness ownness;
    public boolean specialAttention;
    public String accountNamespace;
}
