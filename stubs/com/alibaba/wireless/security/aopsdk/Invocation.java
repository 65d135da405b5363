// Stand-in for the security AOP SDK's call record (the SDK is not served by a registry).
package com.alibaba.wireless.security.aopsdk;

/**
 * One replaced call: its receiver, its name as "<class>.<method>" and its arguments, which the
 * bridge may change before the call goes on.
 */
public class Invocation {

    public final Object thiz;
    private final String proxyName;
    private final Object[] args;

    public Invocation(Object thiz, String proxyName, Object[] args) {
        this.thiz = thiz;
        this.proxyName = proxyName;
        this.args = args;
    }

    /** The record of a call handed over by annotation-woven code. */
    public Invocation(taurus.Invoker invoker) {
        this(invoker.getThis(), invoker.getProxyName(), invoker.getArgs());
    }

    public String getProxyName() {
        return proxyName;
    }

    public Object[] getArgs() {
        return args;
    }
}
