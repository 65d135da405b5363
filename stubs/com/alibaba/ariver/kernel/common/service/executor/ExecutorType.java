// Stand-in for the mini-app engine's (Ariver) executor kinds.
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    UI,
    URGENT,
    NORMAL,
    IO,
    NETWORK,
    IDLE
}
