// Stand-in for the mini-app engine's (Ariver) app-info update failure: a code and a message.
package com.alibaba.ariver.resource.api.appinfo;

public class UpdateAppException extends RuntimeException {

    private final String code;

    public UpdateAppException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
