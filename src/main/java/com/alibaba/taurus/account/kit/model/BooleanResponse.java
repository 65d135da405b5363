package com.alibaba.taurus.account.kit.model;

import java.io.Serializable;

/** A yes/no answer of the account server. */
public class BooleanResponse implements Serializable {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
