package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

import taurus.BotExtra;

/**
 * A robot template of the robot market, from which robots are added to groups.
 */
public class BotTemplateModelObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Template id of robots that a user builds by hand rather than from a market template. */
    public static final long CUSTOM_TEMPLATE_ID = 1L;

    public long templateId;
    public String name;
    public String icon;
    public String brief;
    public String desc;
    public String previewMediaId;
    public String sourceURL;
    public String directSettingBotURL;
    /** Uid of the template's one shared robot; 0 when each group gets its own. */
    public long globalBotUid;
    public BotOrgObject botOrgObject;
    /** Extra settings of robots made from the template; not kept when the template is passed between pages. */
    public transient BotExtra botExtraObject;
    /** Whether the template can be added from the phone. */
    public boolean mobileAddable;

    public boolean canAddInMobile() {
        return mobileAddable;
    }

    /** Whether the id is of a hand-built robot, which has no template profile to show. */
    public static boolean isCustomTemplate(long templateId) {
        return templateId == CUSTOM_TEMPLATE_ID;
    }
}
