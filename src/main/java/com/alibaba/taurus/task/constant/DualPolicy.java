package com.alibaba.taurus.task.constant;

/**
 * What the dispatcher does when a task arrives while a same-name task is still in its group.
 * A task without a policy keeps both.
 */
public enum DualPolicy {
    /** The new task is dropped and the queued one stays. */
    DISCARD_NEW,
    /** The queued task is cancelled and the new one takes its place. */
    CANCEL_OLD
}
