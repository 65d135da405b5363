package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

/**
 * The account server's answer when a saved token is validated: the account and tenant the token
 * belongs to. AccountUtil copies it into the session's UserInfo.
 */
public class ValidateTokenResponse implements Serializable {

    public String account;
    public long accountId;
    public long realmId;
    public String realmName;
    public String employeeCode;
    public String lastName;
}
