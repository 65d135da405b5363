package com.alibaba.wukong.auth;

import java.io.Serializable;

/**
 * The request of an SMS code login (and of sending its code), as the auth service takes it.
 */
public class SmsLoginParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
