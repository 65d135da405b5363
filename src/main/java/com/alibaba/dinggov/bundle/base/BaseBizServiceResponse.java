package com.alibaba.dinggov.bundle.base;

import java.io.Serializable;

/**
 * A business service response: whether the call succeeded, the server's response code and
 * message, and the payload.
 */
public class BaseBizServiceResponse<T> implements Serializable {

    public boolean success;
    public String responseCode;
    public String responseMessage;
    public T data;
}
