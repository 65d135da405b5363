package com.alibaba.dingtalk.telebase.models;

import java.io.Serializable;

/**
 * An organisation's business call number: valid when the organisation may place business calls.
 */
public class TelBizNumInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean mBeValid;
}
