// Stand-in for the mini-app engine's (Ariver) client side of its IPC: messages an app's process
// sends to the engine's server process. There is no server process here; the messages are logged.
package com.alibaba.ariver.app.ipc;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class IpcClientUtils {
    private static final String TAG = "AriverApp:IpcClientUtils";

    public static void sendMsgToServerByApp(App app, int what, Bundle data) {
        RVLogger.d(TAG, "sendMsgToServerByApp " + (app == null ? null : app.getAppId()) + " what=" + what + " data=" + data);
    }
}
