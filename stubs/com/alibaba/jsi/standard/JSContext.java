// Stand-in for a JSI JavaScript context (a host engine): there is no interpreter, so executeJS
// runs nothing and returns no value, and no JS exception is ever pending.
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;

public class JSContext {
    private final JSEngine mEngine;
    private final String mTitle;
    private boolean mDisposed;
    private JSObject mGlobalObject;

    JSContext(JSEngine engine, String title) {
        mEngine = engine;
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The engine that made this context. */
    public JSEngine getJsEngine() {
        return mEngine;
    }

    /** The context's global object: one object for the context's life, made on first use. */
    public synchronized JSObject globalObject() {
        if (mGlobalObject == null) {
            mGlobalObject = new JSObject(this);
        }
        return mGlobalObject;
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

    public void dispose() {
        mDisposed = true;
    }
}
