package com.alibaba.taurus.android.bundle.model;

import java.io.Serializable;

/**
 * An extension (plugin) declared by a bundle: its id and its payloads, constraints and settings,
 * each kept as a JSON string.
 */
public class Extension implements Serializable {
    public String id = "";
    public String payloads = "";
    public String constraints = "";
    public String settingMap = "";
}
