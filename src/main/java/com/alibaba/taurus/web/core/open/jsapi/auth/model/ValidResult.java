package com.alibaba.taurus.web.core.open.jsapi.auth.model;

import java.io.Serializable;

/**
 * One entry of a validate_ticket answer: a JS API name and whether the ticket grants it.
 */
public class ValidResult implements Serializable {
    public String name;
    public boolean result;

    @Override
    public String toString() {
        return "ValidResult{name=" + name + ", result=" + result + "}";
    }
}
