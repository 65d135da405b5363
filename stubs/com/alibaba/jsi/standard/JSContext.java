// Stand-in for a JSI JavaScript context (a host engine): there is no interpreter, so executeJS
// runs nothing and returns no value, and no JS exception is ever pending.
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.js.JSValue;

public class JSContext {
    private final JSEngine mEngine;
    private final String mTitle;
    private boolean mDisposed;

    JSContext(JSEngine engine, String title) {
        mEngine = engine;
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isDisposed() {
        return mDisposed || mEngine.isDisposed();
    }

    public JSValue executeJS(String script, String scriptName) {
        return null;
    }

    public boolean hasException() {
        return false;
    }

    public JSValue getException() {
        return null;
    }

    void dispose() {
        mDisposed = true;
    }
}
