/*
 * Stands in for the Taobao page/app monitor (APM) SDK's DynamicConstants: the monitor's switches
 * that the app may change at run time.
 */
package com.taobao.monitor.impl.common;

public class DynamicConstants {

    /** Whether the fragments of a page are followed too. */
    public static boolean needFragment = true;

    private DynamicConstants() {
    }
}
