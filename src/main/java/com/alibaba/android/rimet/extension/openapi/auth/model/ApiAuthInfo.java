package com.alibaba.android.rimet.extension.openapi.auth.model;

import java.io.Serializable;

/**
 * Whether an open API may be called: the API's name and the server's answer for it.
 */
public class ApiAuthInfo implements Serializable {
    public String name;
    public boolean validateResult;

    public ApiAuthInfo() {
    }

    public ApiAuthInfo(String name, boolean validateResult) {
        this.name = name;
        this.validateResult = validateResult;
    }

    /** A copy of other, so a cached entry is not changed through the copy. */
    public ApiAuthInfo(ApiAuthInfo other) {
        this(other.name, other.validateResult);
    }
}
