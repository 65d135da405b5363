package com.alibaba.doraemon.eventbus;

/**
 * A callback handed out by {@link EventButler#newAdapterCallback}: {@link #asInterface()} is what
 * goes to the async call; after {@link #cancel()} nothing reaches the wrapped callback any more.
 */
public interface AdapterCallback<T> {

    T asInterface();

    void cancel();

    boolean isCancelled();
}
