// Stand-in for the JS engine interface (JSI): a JS function. One made from a JSCallback runs that
// callback when called; the stand-in engine runs no script, so a function defined in JS has no
// body here and a call of it returns undefined.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSFunction extends JSObject {
    private final JSCallback callback;
    private final String name;

    public JSFunction(JSContext context, JSCallback callback, String name) {
        super(context);
        this.callback = callback;
        this.name = name;
    }

    @Override
    public boolean isFunction() {
        return true;
    }

    /** Calls the function with thisObject as this and args as its arguments. */
    public JSValue call(JSContext context, JSValue thisObject, JSValue[] args) {
        JSValue result = callback == null ? null : callback.onCallFunction(new Arguments(context, args));
        return result == null ? new JSVoid(false) : result;
    }

    @Override
    public String toString(JSContext context) {
        return "function " + (name == null ? "" : name) + "() { [native code] }";
    }
}
