package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * A group member as GroupApi.queryMembers hands it to the view. The app reads none of its fields
 * yet, so it declares none.
 */
public class GroupMembersViewObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
