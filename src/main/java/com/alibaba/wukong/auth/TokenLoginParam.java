package com.alibaba.wukong.auth;

import java.io.Serializable;

/**
 * The request of a login with an existing token, as the auth service takes it.
 */
public class TokenLoginParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
