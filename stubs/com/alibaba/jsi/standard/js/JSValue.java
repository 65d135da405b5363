// Stand-in for a value of the JSI JavaScript engine (a host engine).
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSValue {
    private final String mText;
    private boolean mDeleted;

    public JSValue(String text) {
        mText = text;
    }

    public String toString(JSContext context) {
        return mText;
    }

    /** Releases the value; it may not be used afterwards. */
    public void delete() {
        mDeleted = true;
    }

    public boolean isDeleted() {
        return mDeleted;
    }
}
