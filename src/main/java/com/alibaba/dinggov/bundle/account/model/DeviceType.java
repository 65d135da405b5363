/*
 * Source-only constants for the two device types, windows and linux, stored in
 * LoginStatus.deviceType.
 */
package com.alibaba.dinggov.bundle.account.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DeviceType {

    String WINDOWS = "windows";
    String LINUX = "linux";
}
