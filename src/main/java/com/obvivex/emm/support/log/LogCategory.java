package com.obvivex.emm.support.log;

/**
 * The log categories that callers hand to NQLog as its first argument.
 */
public final class LogCategory {
    public static final String UTIL = "UTIL";

    private LogCategory() {
    }
}
