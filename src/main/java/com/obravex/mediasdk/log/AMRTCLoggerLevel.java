package com.obravex.mediasdk.log;

/**
 * Log levels of the media SDK; NONE is never printed.
 */
public enum AMRTCLoggerLevel {
    NONE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
