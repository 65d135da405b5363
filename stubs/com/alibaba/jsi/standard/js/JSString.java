// Stand-in for the JS engine interface (JSI): a JS string.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSString extends JSValue {
    private final String value;

    public JSString(String value) {
        this.value = value;
    }

    @Override
    public boolean isString() {
        return true;
    }

    public String valueOf() {
        return value;
    }

    @Override
    public String toString(JSContext context) {
        return value;
    }
}
