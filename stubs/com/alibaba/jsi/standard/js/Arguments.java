// Stand-in for the JS engine interface (JSI): the arguments of a call from JS into Java.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class Arguments {
    private final JSContext context;
    private final JSValue[] values;

    public Arguments(JSContext context, JSValue... values) {
        this.context = context;
        this.values = values == null ? new JSValue[0] : values;
    }

    public JSContext getContext() {
        return context;
    }

    /** The argument at index; null past the last one. */
    public JSValue get(int index) {
        return index >= 0 && index < values.length ? values[index] : null;
    }
}
