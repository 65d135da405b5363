package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

/**
 * What a request for an SMS code sends: the phone (area code and number), the account, the flow
 * ticket of the change-phone flow and the code type (phoneCodeType, "CHANGE_MOBILE" for a phone
 * change). Made with Builder.
 */
public class SmsVerify implements Serializable {
    private String namespace;
    private String name;
    private String account;
    private String areaCode;
    private String phone;
    private String flowTicket;
    private String phoneCodeType;

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getFlowTicket() {
        return flowTicket;
    }

    public String getPhoneCodeType() {
        return phoneCodeType;
    }

    public static class Builder {
        private final SmsVerify verify = new SmsVerify();

        public Builder setPhoneArea(String areaCode) {
            verify.areaCode = areaCode;
            return this;
        }

        public Builder setPhone(String phone) {
            verify.phone = phone;
            return this;
        }

        public Builder setAccount(String account) {
            verify.account = account;
            return this;
        }

        public Builder setToken(String flowTicket) {
            verify.flowTicket = flowTicket;
            return this;
        }

        public Builder setSmsType(String phoneCodeType) {
            verify.phoneCodeType = phoneCodeType;
            return this;
        }

        public SmsVerify build() {
            return verify;
        }
    }
}
