// Stand-in for the JSI engine scope (a host engine): marks the thread that works with an engine.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSEngine;

public class EngineScope {
    private final JSEngine mEngine;
    private Thread mThread;

    public EngineScope(JSEngine engine) {
        mEngine = engine;
    }

    public void enter() {
        mThread = Thread.currentThread();
    }

    public void exit() {
        mThread = null;
    }

    public boolean isEntered() {
        return mThread == Thread.currentThread() && mEngine != null && !mEngine.isDisposed();
    }
}
