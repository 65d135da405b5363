package com.alibaba.lightapp.runtime;

import org.json.JSONObject;

/**
 * One JS action call handed to a plugin: its arguments, the id its reply is sent under, the page
 * that made it and the app it came from.
 */
public class ActionRequest {

    /** Identifies the light app (web app) that made the call. */
    public static class AppInfo {
        public String appId;
    }

    /** Identifies the mini app that made the call; null for plain web pages. */
    public static class MiniAppInfo {
        public String miniAppId;
    }

    public JSONObject args;
    public String callbackId;
    public String url;
    public AppInfo appInfo;
    public MiniAppInfo miniAppInfo;
    /** Where the call came from (e.g. 2 from a mini app, 3 from a windmill page). */
    public int fromType;

    @Override
    public String toString() {
        return "ActionRequest{callbackId=" + callbackId + ", url=" + url + ", fromType=" + fromType
                + ", args=" + args + "}";
    }
}
