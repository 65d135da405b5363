package com.alibaba.dinggov.bundle.foundation.account.mozi.session;

/**
 * The signed-in user as the session keeps it. AccountUtil fills it from the login or token
 * validation response; SessionStorage keeps it as JSON, so the fields stay public.
 */
public class UserInfo {

    public String userId;
    public String accountId;
    public String account;
    public String realmId;
    public String realmName;
    public String employeeCode;
    public String namespace;
    public String avatar;
    public String mobile;
}
