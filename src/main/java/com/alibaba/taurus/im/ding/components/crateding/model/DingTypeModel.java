package com.alibaba.taurus.im.ding.components.crateding.model;

import java.io.Serializable;

/**
 * A way to deliver a DING ("app", "sms", "vms"): its name and description, its importance level,
 * whether the user may choose it (and the tip when not), and whether it is offered again.
 */
public class DingTypeModel implements Serializable {
    public String id;
    public String name;
    public String description;
    public int level;
    public boolean enabled;
    public String disabledTip;
    public boolean needDraw = true;

    public DingTypeModel(String id, String name, String description, int level, boolean enabled, String disabledTip) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.level = level;
        this.enabled = enabled;
        this.disabledTip = disabledTip;
    }

    public DingTypeModel(String id, String name, String description, int level, boolean enabled, String disabledTip,
                         boolean needDraw) {
        this(id, name, description, level, enabled, disabledTip);
        this.needDraw = needDraw;
    }
}
