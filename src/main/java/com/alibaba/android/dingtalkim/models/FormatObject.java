package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;

/**
 * A styled range of a title: characters start to end, bold when bold is 1.
 */
public class FormatObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public int start;
    public int end;
    public int bold;
}
