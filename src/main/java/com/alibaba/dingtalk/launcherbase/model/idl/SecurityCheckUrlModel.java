package com.alibaba.dingtalk.launcherbase.model.idl;

/**
 * Result of a link security check.
 */
public class SecurityCheckUrlModel {
}
