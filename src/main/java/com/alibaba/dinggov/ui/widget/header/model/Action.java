package com.alibaba.dinggov.ui.widget.header.model;

/**
 * What a click on a header item does: actionType "link" opens actionValue as a URI.
 */
public class Action {
    public String actionType;
    public String actionValue;
}
