package com.alibaba.android.dingtalkim.base.shortcut.object;

import java.io.Serializable;

/**
 * An event of a toolbar function, as ToolbarApi reports it.
 */
public class EventChannelObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
