// Stand-in for the JS engine interface (JSI): a boxed JS number (new Number(...)).
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSNumberObject extends JSObject {
    private final double value;

    public JSNumberObject(JSContext context, double value) {
        super(context);
        this.value = value;
    }

    @Override
    public boolean isNumberObject() {
        return true;
    }

    public double valueOf(JSContext context) {
        return value;
    }

    @Override
    public String toString(JSContext context) {
        return new JSNumber(value).toString(context);
    }
}
