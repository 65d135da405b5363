package com.obvivex.emmsdk.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stands between this process and the system's IActivityManager once AppConfigUtil has hooked it:
 * every call goes on to the original binder object, and its result or exception comes back
 * unchanged.
 */
class ActivityManagerHandler implements InvocationHandler {

    private final Object activityManager;

    ActivityManagerHandler(Object activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(activityManager, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
