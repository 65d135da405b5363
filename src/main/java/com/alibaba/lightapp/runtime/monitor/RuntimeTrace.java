package com.alibaba.lightapp.runtime.monitor;

import taurus.TaurusLogger;

/** The light app runtime's trace log: one line per event, under a module and an optional tag. */
public class RuntimeTrace {

    public static void trace(String module, String tag, String message) {
        TaurusLogger.info(module, tag == null ? module : tag, message);
    }
}
