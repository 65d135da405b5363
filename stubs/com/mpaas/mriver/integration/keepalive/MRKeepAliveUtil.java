// Stand-in for the mini-app engine's (mriver) keep-alive bookkeeping: the engine schedules the
// destroy of a mini app kept alive in the back; this stand-in schedules none, so there is nothing
// to cancel when the app shows again.
package com.mpaas.mriver.integration.keepalive;

import com.alibaba.ariver.app.api.App;

public class MRKeepAliveUtil {
    public static void cancelDestroyAfterKeepAlive(App app) {
    }
}
