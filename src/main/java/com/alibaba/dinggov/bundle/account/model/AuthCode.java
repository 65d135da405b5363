package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

/**
 * A free-login auth code for a web page, and how long it stays valid.
 */
public class AuthCode implements Serializable {
    public String code;
    public long expiresIn;
}
