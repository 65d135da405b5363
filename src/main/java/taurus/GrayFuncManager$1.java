package taurus;

import android.util.LruCache;

import java.nio.charset.Charset;

class GrayFuncManager$1 extends LruCache<String, String> {
    @Override
    protected int sizeOf(String key, String value) {
        return byteSize(key, value);
    }

    /**
     * Entry size is the value's byte length in the platform charset. The key adds nothing.
     */
    protected int byteSize(String key, String value) {
        return value.getBytes(Charset.defaultCharset()).length;
    }

    /** Holds at most 1 MB of values. */
    protected GrayFuncManager$1() {
        super(1024 * 1024);
    }
}
