package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;

/**
 * One ring sound a group may use for its notifications: its id and its name, a JSON object of
 * names by locale (see ContactInterface.getLocaleNameByJson).
 */
public class GroupRingObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String ringId;
    public String ringName;
}
