// Stand-in for the Alibaba cloud SDKs' logger (com.alibaba.sdk.android.logger): the levels a log line can have.
package com.alibaba.sdk.android.logger;

public enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
