// Stand-in for the JS engine interface (JSI): a JS object, its own properties kept in insertion
// order.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSObject extends JSValue {
    private final Map<String, JSValue> properties = new LinkedHashMap<>();

    public JSObject(JSContext context) {
    }

    @Override
    public boolean isJSObject() {
        return true;
    }

    public void set(JSContext context, String key, JSValue value) {
        properties.put(key, value == null ? new JSVoid(false) : value);
    }

    public void set(JSContext context, JSValue key, JSValue value) {
        if (key != null) {
            set(context, key.toString(context), value);
        }
    }

    /** The property named key; undefined when there is none. */
    public JSValue get(JSContext context, String key) {
        JSValue value = key == null ? null : properties.get(key);
        return value == null ? new JSVoid(false) : value;
    }

    /** Deletes the property named key; true when there was one. */
    public boolean remove(JSContext context, String key) {
        return key != null && properties.remove(key) != null;
    }

    public JSValue get(JSContext context, JSValue key) {
        JSValue value = key == null ? null : properties.get(key.toString(context));
        return value == null ? new JSVoid(false) : value;
    }

    public JSArray getOwnPropertyNames(JSContext context) {
        JSArray names = new JSArray(context);
        int i = 0;
        for (String name : properties.keySet()) {
            names.set(context, i++, new JSString(name));
        }
        return names;
    }

    @Override
    public String toString(JSContext context) {
        return "[object Object]";
    }
}
