// Stand-in for the JS engine interface (JSI): null (isNull) or undefined.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSVoid extends JSValue {
    private final boolean isNull;

    /** undefined. */
    public JSVoid() {
        this(false);
    }

    public JSVoid(boolean isNull) {
        this.isNull = isNull;
    }

    @Override
    public boolean isVoid() {
        return true;
    }

    @Override
    public String toString(JSContext context) {
        return isNull ? "null" : "undefined";
    }
}
