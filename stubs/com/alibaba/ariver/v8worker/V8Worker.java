// Stand-in for the V8 worker of the mini-app engine (a host engine with a native library that
// this build does not ship): the native part never loads, so isStaticInited stays false and
// callers report that the JS engine is unavailable.
package com.alibaba.ariver.v8worker;

public class V8Worker {
    private static volatile boolean sStaticInited;

    public static boolean isStaticInited() {
        return sStaticInited;
    }

    /** Would load the native V8 library; there is none here, so nothing is initialised. */
    public static void staticInit() {
        sStaticInited = false;
    }
}
