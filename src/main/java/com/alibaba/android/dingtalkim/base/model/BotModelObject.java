package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A robot as a group has it: its ids, profile and the template it was made from.
 */
public class BotModelObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long botId;
    /** The robot's user id, under which it sends messages. */
    public long botUid;
    public long uid;
    public long templateId;
    public String name;
    public String icon;
    public String avatarMediaId;
    public String creatorNick;
    /** Page where the robot's settings are edited directly; empty when there is none. */
    public String directSettingBotURL;
    /** Whether the current user may change the robot's settings. */
    public boolean manageable;
    public BotTemplateModelObject botTemplateModelObject;

    public boolean isManageable() {
        return manageable;
    }
}
