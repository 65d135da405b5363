package com.alibaba.doraemon.eventbus;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * The event artifact (Doraemon "EVENTBUTLER"). It wraps async callbacks so that they run on the
 * main thread and only while their owners (activities, fragments) are alive, and it registers
 * in-app broadcast receivers that go away with their activity.
 */
public interface EventButler {

    /**
     * A callback of the interface {@code iface} that forwards each call to {@code callback} on the
     * main thread, and drops it when an owner is finishing or destroyed.
     */
    <T> T newCallback(T callback, Class<? super T> iface, Object... owners);

    /** Like {@link #newCallback} and cancellable. */
    <T> AdapterCallback<T> newAdapterCallback(T callback, Class<? super T> iface, Object... owners);

    /**
     * Registers the receiver for in-app broadcasts; it is unregistered when the owner activity is
     * destroyed.
     */
    void registerLocalReceiver(BroadcastReceiver receiver, Object owner, IntentFilter filter);

    void unregisterLocalReceiver(BroadcastReceiver receiver);
}
