package com.alibaba.obuf.android.scheme;

/**
 * Describes how OBuf lays out an object. Callers pass an anonymous Builder subclass; a Builder
 * that adds nothing asks for the default layout of the object's own class.
 */
public final class Scheme {

    private Scheme() {
    }

    public static class Builder {
    }
}
