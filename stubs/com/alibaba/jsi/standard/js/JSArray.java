// Stand-in for the JS engine interface (JSI): a JS array; setting past the end fills the gap with
// undefined.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.ArrayList;
import java.util.List;

public class JSArray extends JSObject {
    private final List<JSValue> elements = new ArrayList<>();

    public JSArray(JSContext context) {
        super(context);
    }

    @Override
    public boolean isArray() {
        return true;
    }

    public void set(JSContext context, int index, JSValue value) {
        while (elements.size() <= index) {
            elements.add(new JSVoid(false));
        }
        elements.set(index, value == null ? new JSVoid(false) : value);
    }

    public JSValue get(JSContext context, int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : new JSVoid(false);
    }

    public int length(JSContext context) {
        return elements.size();
    }

    @Override
    public String toString(JSContext context) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            JSValue element = elements.get(i);
            if (!element.isVoid()) {
                sb.append(element.toString(context));
            }
        }
        return sb.toString();
    }
}
