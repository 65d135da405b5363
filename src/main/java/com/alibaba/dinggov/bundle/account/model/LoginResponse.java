package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

/**
 * What the account server answers to a login or a token refresh: the account's tokens and those
 * of the IM domain, the signed-in account and tenant, and, when a second factor is due, the
 * mfa_ticket. Field names are the server's JSON keys.
 */
public class LoginResponse implements Serializable {

    public String access_token;
    public String refresh_token;
    public long expires_in;

    public String dd_access_token;
    public String dd_refresh_token;
    public String dd_domain;
    public long dd_expires_in;

    public long account_id;
    public String realm_id;
    public String employee_code;
    public String namespace;

    public String mfa_ticket;
    public String ca_uid;
}
