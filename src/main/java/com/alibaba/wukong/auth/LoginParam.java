package com.alibaba.wukong.auth;

import java.io.Serializable;

/**
 * The request of a password login, as the auth service takes it.
 */
public class LoginParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
