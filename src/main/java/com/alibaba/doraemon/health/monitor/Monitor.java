package com.alibaba.doraemon.health.monitor;

/**
 * The monitor artifact ("MONITOR"): tells listeners of the system resource calls of a type.
 */
public interface Monitor {

    void addSystemResListener(int type, SystemResListener listener);
}
