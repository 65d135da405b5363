package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

/**
 * What the account server answers to get_mfa_auth_info: the phone the second-factor SMS code goes
 * to, with its area code. Field names are the server's JSON keys.
 */
public class MfaTicketInfo implements Serializable {

    public String area_code;
    public String phone;
}
