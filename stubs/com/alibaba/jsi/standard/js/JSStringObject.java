// Stand-in for the JS engine interface (JSI): a boxed JS string (new String(...)).
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSStringObject extends JSObject {
    private final String value;

    public JSStringObject(JSContext context, String value) {
        super(context);
        this.value = value;
    }

    @Override
    public boolean isStringObject() {
        return true;
    }

    public String valueOf(JSContext context) {
        return value;
    }

    @Override
    public String toString(JSContext context) {
        return value;
    }
}
