package com.obvivex.emmsdk.core.debug;

import com.obvivex.emm.support.log.BaseLog;

/**
 * Debug settings of the EMM SDK: the log level that debug copies of the logs are taken at.
 */
public class DebugConfig {
    public static int level = BaseLog.DEBUG;
}
