/*
 * Wraps a camera service binder and forwards every call, except that connectDevice is refused
 * while CoralController reports the camera as neither requested nor enabled.
 */
package com.nq.sandbox.jni;

import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import app.coral.control.CoralController;
import sandbox.core.util.common.Logger2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class CameraProxyHandler implements InvocationHandler{
    private Object target = null;
    public CameraProxyHandler(IBinder binder, Class stubClassObject) {
        try {
            Method m = stubClassObject.getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            target = m.invoke(null, new Object[]{binder});
        } catch (Exception e) {
            throw new RuntimeException("hooked failed!");
        }
    }

    @Override
    public Object invoke(Object receiver, Method method, Object[] args) throws Throwable {
        Logger2.info("CamHandler", "imethod name: " + method.getName());

        // Both flags must be false to refuse; either one being true lets connectDevice through to
        // the real service.
        if (!CoralController.isCameraRequested() && !CoralController.isCameraEnabled() && method.getName().equals("connectDevice")) {
            // On Lollipop and later the refusal is a RemoteException, so the caller sees a service
            // error. Older versions get null instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                throw new RemoteException("Camera service error!");
            } else {
                return null;
            }
        }

        return method.invoke(target, args);
    }


}
