// Stand-in for the JS engine interface (JSI): a JS boolean.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSBoolean extends JSValue {
    private final boolean value;

    public JSBoolean(boolean value) {
        this.value = value;
    }

    @Override
    public boolean isBoolean() {
        return true;
    }

    public boolean valueOf() {
        return value;
    }

    @Override
    public String toString(JSContext context) {
        return String.valueOf(value);
    }
}
