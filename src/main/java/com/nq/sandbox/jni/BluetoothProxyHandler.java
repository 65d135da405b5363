/*
 * Wraps a Bluetooth manager binder so that calls from the sandboxed app are checked against
 * CoralController's Bluetooth policy before they reach the real service. The constructor turns the
 * raw IBinder into a typed interface through the stub's static asInterface, and invoke forwards to
 * that object. The enable, disable and isEnabled calls are answered with false while policy
 * disables Bluetooth. When registerAdapter returns an adapter object, that object is wrapped in a
 * second proxy that refuses adapter calls in the same way, and the policy is read again on every
 * call.
 */
package com.nq.sandbox.jni;

import android.os.IBinder;

import app.coral.control.CoralController;
import sandbox.core.util.common.Logger2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BluetoothProxyHandler implements InvocationHandler{
    private Object target = null;
    public BluetoothProxyHandler(IBinder binder, Class stubClassObject) {
        try {
            // asInterface is static, so it is invoked with a null receiver, and its result becomes
            // the forwarding target for every call.
            Method m = stubClassObject.getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            target = m.invoke(null, new Object[]{binder});
        } catch (Exception e) {
            // Any failure to find or call asInterface aborts construction with a RuntimeException.
            throw new RuntimeException("hooked failed!");
        }
    }

    /**
     * Reads the policy flag fresh on each call, so a policy change takes effect on the next
     * adapter call without re-wrapping.
     */
    static boolean isBlocked() {

        return !CoralController.isBluetoothEnabled();
    }

    @Override
    public Object invoke(Object receiver, Method method, Object[] args) throws Throwable {
        Logger2.info("BtHandler", "invoke method.getName()====" + method.getName());
        if(method.getName().equals("enable")
                || method.getName().equals("disable")
                || method.getName().equals("isEnabled")){

                // When policy forbids Bluetooth the real service is not reached at all, and the
                // caller gets Boolean false whichever of the three methods it called.
                if (CoralController.isBluetoothEnabled()) {
                    return method.invoke(target, args);
                } else {
                    return false;
                }

        } else if (method.getName().equals("registerAdapter")) {
            // registerAdapter is always forwarded first so the real registration happens; only the
            // returned adapter object is replaced.
            Object registeredAdapter = method.invoke(target, args);
            Logger2.info("BtHandler", "ra service:" + registeredAdapter);
            if (registeredAdapter != null) {
                // The proxy uses the adapter's own class loader and interfaces so the caller can
                // cast it to the same adapter interface it expects.
                Object service = Proxy.newProxyInstance(registeredAdapter.getClass().getClassLoader(), registeredAdapter.getClass().getInterfaces(), new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        Logger2.info("BtHandler", "bluetooth method:" + method.getName() + "*** args:" + args );
                        if (method.getName().equals("isEnabled")) {
                            if (isBlocked()) {
                                return false;
                            }
                        } else if (method.getName().equals("startDiscovery")) {
                            if (isBlocked()) {
                                return false;
                            }
                        } else if (method.getName().equals("cancelDiscovery")) {
                            if (isBlocked()) {
                                return false;
                            }
                        } else if (method.getName().equals("enable")) {
                            if (isBlocked()) {
                                return false;
                            }
                        }

                        // Methods not named above, and blocked ones while policy allows Bluetooth,
                        // go to the real adapter with unchanged arguments.
                        return method.invoke(registeredAdapter, args);
                    }
                });
                return service;
            }
        }
        // Reached for all other methods and for registerAdapter when it returned null, which is
        // passed back as is.
        return method.invoke(target, args);
    }

}
