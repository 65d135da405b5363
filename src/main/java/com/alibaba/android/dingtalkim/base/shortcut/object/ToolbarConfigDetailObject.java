package com.alibaba.android.dingtalkim.base.shortcut.object;

import java.io.Serializable;

/**
 * The configuration of one toolbar panel, as ToolbarApi loads it.
 */
public class ToolbarConfigDetailObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
