package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * An entry of a robot's settings menu in a group: a switch (type 0, saved under bizId) or a link.
 */
public class BotSettingMenuObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String bizId;
    public String linkUrl;
    /** The row's text. */
    public String title;
    /** A switch row's value: "1" on, "0" off. */
    public String value;
}
