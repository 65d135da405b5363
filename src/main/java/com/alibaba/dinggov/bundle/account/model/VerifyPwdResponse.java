package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

/**
 * The server's answer to a scene password check; a reply that arrives means the password passed.
 * Its flow ticket names the check to a following request (the change-phone SMS code).
 */
public class VerifyPwdResponse implements Serializable {
    public String flow_ticket;
}
