package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * One link inside a system message's text: the span it covers (start and length), its colour
 * ("#RRGGBB") and what a tap does (action code, url).
 */
public class SystemLinkElementDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int loc;
    public int len;
    public String color;
    public int action;
    public String url;
}
