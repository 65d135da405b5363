package com.obvivex.emmsdk.core.jail;

/**
 * An app of the jail edition's duty mode (custom desktop) list, known by its package name.
 */
public class JailAppInfo {
    public String pkgName;
}
