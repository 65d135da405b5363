package com.alibaba.wukong.auth;

import java.io.Serializable;

/**
 * The auth service's answer to a login: the session it opened.
 */
public class LoginResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
