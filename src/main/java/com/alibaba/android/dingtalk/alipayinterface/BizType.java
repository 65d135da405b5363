package com.alibaba.android.dingtalk.alipayinterface;

/**
 * What an Alipay authorisation is for; the same kinds as AlipayInterface's BIZTYPE_ numbers.
 */
public enum BizType {
    INVOICE,
    ACCOUNT_AUTH,
    DEDUCT
}
