// Stand-in for the Alibaba cloud SDKs' logger (com.alibaba.sdk.android.logger): the log of one SDK object.
package com.alibaba.sdk.android.logger;

public interface ILog {
    void d(String message);

    void i(String message);

    void w(String message);

    void e(String message);
}
