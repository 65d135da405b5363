package com.alibaba.android.dingtalkbase.queue;

/**
 * Names of the app's shared task queues.
 */
public enum DDQueueName {
    DynamicBundle("dynamic_bundle");

    private final String name;

    DDQueueName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
