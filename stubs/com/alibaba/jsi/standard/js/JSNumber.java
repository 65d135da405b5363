// Stand-in for the JS engine interface (JSI): a JS number.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSNumber extends JSValue {
    private final double value;

    public JSNumber(double value) {
        this.value = value;
    }

    public JSNumber(int value) {
        this((double) value);
    }

    @Override
    public boolean isNumber() {
        return true;
    }

    public double valueOf() {
        return value;
    }

    @Override
    public String toString(JSContext context) {
        // Unlike JavaScript, fractions use Java's format: 12345678.5 gives 1.23456785E7.
        return value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 1e21
                ? String.valueOf((long) value) : String.valueOf(value);
    }
}
