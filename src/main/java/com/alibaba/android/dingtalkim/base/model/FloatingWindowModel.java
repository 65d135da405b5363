package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * What the floating-window service is asked for a window url with.
 */
public class FloatingWindowModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
