package com.obvivex.emmsdk.module.xiaomi.bean;

/**
 * The Xiaomi part of a fence policy, parsed from its JSON with Gson.
 */
public class PolicyMarker {
}
