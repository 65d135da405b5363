package com.alibaba.android.dingtalkim.base.shortcut.object;

import java.io.Serializable;

/**
 * A request to filter a chat's messages by content, as ToolbarApi sends it.
 */
public class MsgFilterContentReqObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
