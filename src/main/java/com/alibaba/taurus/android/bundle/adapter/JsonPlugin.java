package com.alibaba.taurus.android.bundle.adapter;

/**
 * A plugin described by JSON: its id, and its payloads, constraints and settings as JSON text.
 */
public interface JsonPlugin {

    String getPluginId();

    /** A JSON array of {key, value} string pairs. */
    String getPayloads();

    /** A JSON array of {key, value} entries whose value is a list of strings. */
    String getConstraints();

    /** A JSON object of string settings. */
    String getSettings();
}
