package com.obvivex.emmsdk.net.protocol.request;

import android.content.ContentValues;

import java.util.List;

/**
 * The parameters of one request to the management server: the keyed values that the request
 * builders write into the request document, and the app warnings that go with a report.
 */
public class RequestParams {
    public ContentValues values;
    public List<AppWarning> appWarnings;

    public RequestParams() {
        this(new ContentValues());
    }

    /** A null set of values starts empty, so callers can always put into values. */
    public RequestParams(ContentValues values) {
        this.values = values != null ? values : new ContentValues();
    }

    @Override
    public String toString() {
        return "RequestParams{values=" + values + ", appWarnings=" + appWarnings + "}";
    }
}
