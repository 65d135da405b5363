/*
 * Source-only constants for the two lock states, LOCKED and UN_LOCKED, stored in
 * LoginStatus.status.
 */
package com.alibaba.dinggov.bundle.account.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LockStatus {

    String LOCK = "LOCKED";
    String UNLOCK = "UN_LOCKED";
}
