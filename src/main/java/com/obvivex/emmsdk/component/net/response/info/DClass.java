package com.obvivex.emmsdk.component.net.response.info;

/**
 * A detail class of a cloud scan report.
 */
public class DClass {
    public int id;
    public String text;
}
