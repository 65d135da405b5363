package com.alibaba.lightapp.runtime.miniapp.network;

import com.alibaba.fastjson.JSONObject;

/**
 * An HTTP request of a mini-app: method, address, headers and body; its result is the status, the
 * response headers and the body bytes.
 */
public abstract class HttpRequest extends NetworkTask<HttpRequest.Result> {

    /** The answer of the server. */
    public static class Result {
        public int statusCode;
        /** The response headers, one value a name. */
        public JSONObject headers;
        public byte[] data;
    }

    protected String method = "GET";
    protected String reqUrl;
    protected JSONObject headers;
    protected byte[] reqData;

    public HttpRequest setMethod(String method) {
        if (method != null && !method.isEmpty()) {
            this.method = method.toUpperCase();
        }
        return this;
    }

    public HttpRequest setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
        return this;
    }

    public HttpRequest setHeaders(JSONObject headers) {
        this.headers = headers;
        return this;
    }

    public HttpRequest setReqData(byte[] reqData) {
        this.reqData = reqData;
        return this;
    }
}
