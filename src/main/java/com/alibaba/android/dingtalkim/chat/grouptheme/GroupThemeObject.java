package com.alibaba.android.dingtalkim.chat.grouptheme;

import java.io.Serializable;

/**
 * A group's chat theme as the group's extension carries it (JSON).
 */
public class GroupThemeObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public int version;
}
