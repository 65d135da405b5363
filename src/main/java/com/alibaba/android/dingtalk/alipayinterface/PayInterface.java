package com.alibaba.android.dingtalk.alipayinterface;

import java.util.Map;

import taurus.DataCallback2;
import taurus.TypedHandler;

/**
 * The payment entry of the Alipay interface: the session of a payment and the payment itself.
 */
public interface PayInterface {

    void getPaySession(PayRequest payRequest, DataCallback2<Map<String, String>> callback);

    void pay(PayRequest payRequest, TypedHandler callback);
}
