/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMError {
    public AIMErrDomain domain = AIMErrDomain.AIM_ERR_DOMAIN_CLIENT;
    public int code;
    public String reason;
    public String developerMessage;
    public String scope;
    public String extraInfo;

    public AIMError() {
    }

    public AIMError(AIMErrDomain domain, int code, String reason, String developerMessage, String scope, String extraInfo) {
        this.domain = domain;
        this.code = code;
        this.reason = reason;
        this.developerMessage = developerMessage;
        this.scope = scope;
        this.extraInfo = extraInfo;
    }

    static AIMError of(int code, String reason) {
        return new AIMError(AIMErrDomain.AIM_ERR_DOMAIN_CLIENT, code, reason, reason, "", "");
    }

    public AIMErrDomain getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    @Override
    public String toString() {
        return "AIMError{domain=" + domain + ",code=" + code + ",reason=" + reason + ",developerMessage=" + developerMessage + "}";
    }
}
