package com.dingtalk.gaea.base;

/**
 * A failure handed to a failure callback: an error code, a numeric status and a message for
 * developers.
 */
public class ErrorResult {
    private String code;
    private int status;
    private String developMessage;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDevelopMessage() {
        return developMessage;
    }

    public void setDevelopMessage(String developMessage) {
        this.developMessage = developMessage;
    }
}
