package com.alibaba.wukong.auth;

import java.io.Serializable;

/**
 * The request of an asynchronous login, as the auth service takes it.
 */
public class AsyncLoginParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
