/*
 * Stands in for the Taobao page/app monitor (APM) SDK's IDispatcher: an event dispatcher that
 * listeners of type T are added to and removed from (the app's own ListenerHub implements it).
 */
package com.taobao.monitor.impl.trace;

public interface IDispatcher<T> {

    void addListener(T listener);

    void removeListener(T listener);
}
