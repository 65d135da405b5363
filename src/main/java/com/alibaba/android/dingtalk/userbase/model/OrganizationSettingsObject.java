package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * An organisation's settings, as UserEngineInterface.getOrganizationSetting returns them.
 */
public class OrganizationSettingsObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orgId;
}
