package com.alibaba.lightapp.runtime.miniapp.network;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;

/** A download of a mini-app into a kept file; its result is the kept file. */
public abstract class FileDownloader extends NetworkTask<FileDownloader.Result> {

    /** The downloaded file. */
    public static class Result {
        public LocalResModel localResModel;
    }

    protected String reqUrl;
    protected JSONObject headers;

    public FileDownloader setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
        return this;
    }

    public FileDownloader setHeaders(JSONObject headers) {
        this.headers = headers;
        return this;
    }
}
