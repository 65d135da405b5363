package com.alibaba.taurus.android.bundle.model;

import java.util.List;

/**
 * One constraint entry of a JSON plugin: a key and the values allowed for it.
 */
public class Constraint {
    public String key;
    public List<String> value;
}
