package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;

/**
 * A button of a pushed reminder: its label and the url it opens.
 */
public class AlertButtonModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String action;
}
