/*
 * Carries one package name in a public, mutable field with no checks.
 */
package com.obvivex.emmsdk.component.safecontainer.model;

public class WrapAppInfo {

    public String packageName;

}
