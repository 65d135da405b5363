/*
 * Wraps the given Invoker in an Invocation and hands it to the before-call bridge of the
 * AopManager singleton.
 */
package com.alibaba.wireless.security.aopsdk.annotation;

import com.alibaba.wireless.security.aopsdk.AopManager;
import com.alibaba.wireless.security.aopsdk.Invocation;

import taurus.Invoker;

public class AnnotationBridge {
    public static void annotationBridge(Invoker invoker) {
        Invocation invocation = new Invocation(invoker);
        AopManager.getInstance().getBridge().callBeforeBridge(invocation);
    }
}
