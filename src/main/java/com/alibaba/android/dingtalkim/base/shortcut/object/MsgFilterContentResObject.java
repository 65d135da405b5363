package com.alibaba.android.dingtalkim.base.shortcut.object;

import java.io.Serializable;

/**
 * The messages that a content filter answers, as ToolbarApi delivers them.
 */
public class MsgFilterContentResObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
