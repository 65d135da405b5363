// Stand-in for the JS engine interface (JSI): a JS value, held as a plain Java object. Each kind
// answers true to its own is-test; delete frees the value's engine handle, of which there is none
// here.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public abstract class JSValue {
    public boolean isVoid() {
        return false;
    }

    public boolean isBoolean() {
        return false;
    }

    public boolean isBooleanObject() {
        return false;
    }

    public boolean isNumber() {
        return false;
    }

    public boolean isNumberObject() {
        return false;
    }

    public boolean isString() {
        return false;
    }

    public boolean isStringObject() {
        return false;
    }

    public boolean isArrayBuffer() {
        return false;
    }

    public boolean isArray() {
        return false;
    }

    public boolean isFunction() {
        return false;
    }

    public boolean isJSObject() {
        return false;
    }

    public JSObject asJSObject() {
        return this instanceof JSObject ? (JSObject) this : null;
    }

    public abstract String toString(JSContext context);

    public void delete() {
    }
}
