package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A system message whose text carries links.
 */
public class SystemLinkDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public int style;
    public SystemLinkElementDo[] links;
}
