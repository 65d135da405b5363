// Stand-in for the JS engine interface (JSI): the Java side of a JS function (see JSFunction);
// the engine hands each call's arguments to onCallFunction and gives its result back to JS.
package com.alibaba.jsi.standard.js;

public abstract class JSCallback {

    /** Runs one call from JS; the returned value (null for undefined) is the call's result. */
    public abstract JSValue onCallFunction(Arguments args);
}
