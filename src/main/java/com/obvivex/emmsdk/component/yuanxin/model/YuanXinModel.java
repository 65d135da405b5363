package com.obvivex.emmsdk.component.yuanxin.model;

/**
 * The dual-workspace (YuanXin) part of a fence policy, parsed from its JSON with Gson.
 */
public class YuanXinModel {
}
