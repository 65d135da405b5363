/*
 * An event carrying one int type, limited at compile time by the source-retained Type annotation,
 * whose only listed value is NEGOTIATION_SUCCESS.
 */
package com.alibaba.taurus.dingsecret.api.message;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.Event2;

public class DingSecretMessage implements Event2 {
    @Type public int type;

    public DingSecretMessage(@Type int type) {
        this.type = type;
    }

    @Override public int getThreadMode() {
        return 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int NEGOTIATION_SUCCESS = 1;
    }
}
