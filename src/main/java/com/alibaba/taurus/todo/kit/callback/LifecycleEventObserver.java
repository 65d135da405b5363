package com.alibaba.taurus.todo.kit.callback;

import android.arch.lifecycle.LifecycleObserver;

/**
 * An observer of a lifecycle owner's events, as the activity-result helpers register it.
 */
public interface LifecycleEventObserver extends LifecycleObserver {
}
