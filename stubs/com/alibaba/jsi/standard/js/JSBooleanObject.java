// Stand-in for the JS engine interface (JSI): a boxed JS boolean (new Boolean(...)).
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSBooleanObject extends JSObject {
    private final boolean value;

    public JSBooleanObject(JSContext context, boolean value) {
        super(context);
        this.value = value;
    }

    @Override
    public boolean isBooleanObject() {
        return true;
    }

    public boolean valueOf(JSContext context) {
        return value;
    }

    @Override
    public String toString(JSContext context) {
        return String.valueOf(value);
    }
}
