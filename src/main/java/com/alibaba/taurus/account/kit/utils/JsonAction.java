package com.alibaba.taurus.account.kit.utils;

/**
 * An action as the tenant config writes it in JSON: whether it shows, its text, and the url a
 * click opens (none: the page keeps its own click).
 */
public class JsonAction {
    /** An action that does not say otherwise is shown. */
    public boolean visible = true;
    public String text;
    public String url;
}
