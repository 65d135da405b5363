// Stand-in for the H5 container's (Nebula) bridge event: an action with its parameters, from a
// page.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class H5Event {
    public enum Error {
        NONE,
        NOT_FOUND,
        INVALID_PARAM,
        UNKNOWN_ERROR,
        FORBIDDEN
    }

    private String action;
    private JSONObject param;
    private H5Page h5page;

    public H5Event() {
    }

    public H5Event(String action, JSONObject param, H5Page h5page) {
        this.action = action;
        this.param = param;
        this.h5page = h5page;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    public H5Page getH5page() {
        return h5page;
    }

    public void setH5page(H5Page h5page) {
        this.h5page = h5page;
    }

    /** The activity that shows the event's page, or null when the page has none. */
    public Activity getActivity() {
        return h5page != null && h5page.getContext() instanceof Activity ? (Activity) h5page.getContext() : null;
    }
}
