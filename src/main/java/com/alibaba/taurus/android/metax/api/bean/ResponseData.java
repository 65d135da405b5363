package com.alibaba.taurus.android.metax.api.bean;

/**
 * The envelope of a MetaX HTTP answer: whether the call succeeded and, when it did not, the
 * server's code and message.
 */
public class ResponseData {

    public boolean success;
    public String responseCode;
    public String responseMsg;
}
