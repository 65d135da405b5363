// Stand-in for the JS engine interface (JSI): a JS context. There is no JS engine here; values
// made in a context are plain Java objects (see com.alibaba.jsi.standard.js).
package com.alibaba.jsi.standard;

public class JSContext {
}
