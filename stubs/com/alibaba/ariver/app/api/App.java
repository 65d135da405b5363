// Stand-in for the mini-app engine's (Ariver) running mini app.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

public interface App {

    String getAppId();

    /** The page on top of the app's page stack; null before the first page opens. */
    Page getActivePage();

    /** The id of this run of the app in the engine's node tree. */
    long getNodeId();

    /** The parameters the app was started with. */
    Bundle getStartParams();

    /** The token of this start, which the app's IPC handlers are registered under. */
    long getStartToken();

    /** Ends this run of the app. */
    void exit();
}
