package com.alibaba.doraemon.performance;

/**
 * Hands out string builders. Every call gives a new, empty builder, so nested users never share one.
 */
public final class DDStringBuilderProxy {

    private DDStringBuilderProxy() {
    }

    public static DDStringBuilder getDDStringBuilder() {
        return new DDStringBuilder();
    }

    public static DDStringBuilder getDDStringBuilder(int capacity) {
        return new DDStringBuilder(capacity);
    }
}
