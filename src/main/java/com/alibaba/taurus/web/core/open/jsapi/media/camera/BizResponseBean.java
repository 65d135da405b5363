package com.alibaba.taurus.web.core.open.jsapi.media.camera;

/**
 * The body of a business-server reply: whether it succeeded, its payload, and on failure the
 * server's code and message.
 */
public class BizResponseBean<T> {
    public boolean success;
    public T data;
    public String responseCode;
    public String responseMessage;
}
