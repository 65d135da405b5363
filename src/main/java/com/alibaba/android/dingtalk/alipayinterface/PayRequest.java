package com.alibaba.android.dingtalk.alipayinterface;

import java.io.Serializable;

/**
 * A payment that PayInterface is asked to make.
 */
public class PayRequest implements Serializable {

    private static final long serialVersionUID = 1L;
}
