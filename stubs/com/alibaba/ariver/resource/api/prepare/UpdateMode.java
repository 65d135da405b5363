// Stand-in for the mini-app engine's (Ariver) app update modes.
package com.alibaba.ariver.resource.api.prepare;

public enum UpdateMode {
    SYNC_FORCE,
    SYNC_TRY,
    ASYNC
}
