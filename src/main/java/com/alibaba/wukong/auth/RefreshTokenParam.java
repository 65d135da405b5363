package com.alibaba.wukong.auth;

import java.io.Serializable;

/**
 * The request to refresh a login's token, as the auth service takes it.
 */
public class RefreshTokenParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
