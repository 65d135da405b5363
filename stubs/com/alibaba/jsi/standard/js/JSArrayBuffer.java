// Stand-in for the JS engine interface (JSI): a JS ArrayBuffer over a byte buffer, either handed
// in or allocated with the given size; data gives a view of its bytes from the start.
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.nio.ByteBuffer;

public class JSArrayBuffer extends JSObject {
    private final ByteBuffer buffer;

    public JSArrayBuffer(JSContext context, int flags, ByteBuffer buffer) {
        super(context);
        this.buffer = buffer;
    }

    public JSArrayBuffer(JSContext context, int flags, int size) {
        this(context, flags, ByteBuffer.allocate(size));
    }

    @Override
    public boolean isArrayBuffer() {
        return true;
    }

    public ByteBuffer data(JSContext context) {
        ByteBuffer view = buffer.duplicate();
        view.clear();
        return view;
    }

    @Override
    public String toString(JSContext context) {
        return "[object ArrayBuffer]";
    }
}
