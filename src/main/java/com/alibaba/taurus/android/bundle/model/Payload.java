package com.alibaba.taurus.android.bundle.model;

/**
 * One payload entry of a JSON plugin.
 */
public class Payload {
    public String key;
    public String value;
}
