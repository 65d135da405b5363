// Stand-in for the EMAS high-availability SDK's plugin names: the parts (log, performance, crash, network) an app turns on.
package com.alibaba.ha.adapter;

public enum Plugin {
    tlog,
    apm,
    crashreporter,
    networkmonitor
}
