// Stand-in for the Alibaba cloud SDKs' logger (com.alibaba.sdk.android.logger): where the app's log lines go.
package com.alibaba.sdk.android.logger;

public interface ILogger {
    void print(LogLevel level, String tag, String message);
}
