package com.alibaba.android.dingtalk.alipayinterface.model;

import java.io.Serializable;

/**
 * The parameters of an Alipay authorisation (AlipayInterface.authV2).
 */
public class AuthParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
