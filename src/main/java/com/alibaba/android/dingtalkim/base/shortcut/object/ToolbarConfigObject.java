package com.alibaba.android.dingtalkim.base.shortcut.object;

import java.io.Serializable;

/**
 * One configured toolbar of the list that ToolbarApi loads.
 */
public class ToolbarConfigObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
