package com.obvivex.emmsdk.component.vpn.wrapper;

import java.lang.reflect.Method;

/**
 * Base of the wrappers around the framework's hidden VPN classes: each wrapper holds one object of
 * the hidden class named like the wrapper (android.net.vpn.&lt;SimpleName&gt;) and reaches its
 * getters and setters by reflection. Any reflection failure comes out as VpnWrapperException.
 */
public abstract class ReflectWrapper implements Cloneable {
    private static final String HIDDEN_PACKAGE = "android.net.vpn.";

    private Object target;

    /**
     * The wrapped object, made on first use from the hidden class of the same simple name.
     */
    protected Object getTarget() {
        if (target == null) {
            String className = HIDDEN_PACKAGE + getClass().getSimpleName();
            try {
                target = Class.forName(className).newInstance();
            } catch (Exception e) {
                throw new VpnWrapperException("cannot create " + className, e);
            }
        }
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * A new wrapper of the same class around a new object of the same hidden class; no property
     * is carried over here.
     */
    public ReflectWrapper copy() {
        try {
            ReflectWrapper wrapper = getClass().newInstance();
            wrapper.target = getTarget().getClass().newInstance();
            return wrapper;
        } catch (VpnWrapperException e) {
            throw e;
        } catch (Exception e) {
            throw new VpnWrapperException("cannot copy " + getClass().getName(), e);
        }
    }

    /**
     * Calls the no-argument method getterName on the wrapped object and returns its result.
     */
    protected Object callGetter(String getterName) {
        Object wrapped = getTarget();
        try {
            Method method = wrapped.getClass().getMethod(getterName);
            return method.invoke(wrapped);
        } catch (Exception e) {
            throw new VpnWrapperException("cannot call " + getterName, e);
        }
    }

    /**
     * Calls the one-argument method setterName on the wrapped object with value; a null value
     * takes the first setter of that name.
     */
    protected void callSetter(String setterName, Object value) {
        Object wrapped = getTarget();
        try {
            for (Method method : wrapped.getClass().getMethods()) {
                if (!method.getName().equals(setterName) || method.getParameterTypes().length != 1) {
                    continue;
                }
                Class<?> type = method.getParameterTypes()[0];
                if (value == null || type.isInstance(value) || type.isPrimitive()) {
                    method.invoke(wrapped, value);
                    return;
                }
            }
            throw new NoSuchMethodException(setterName);
        } catch (Exception e) {
            throw new VpnWrapperException("cannot call " + setterName, e);
        }
    }
}
