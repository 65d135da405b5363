/*
 * Forwards key removals, string writes and listener removals to the wrapped DJCoMap. Empty keys
 * and null listeners are ignored without any error.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.tangle.sdk.DJCoMap;
import com.alibaba.android.tangle.sdk.DJValueType;

public class CoMapWrapper {

    /**
     * Must be assigned before any call passes a non-empty key or a non-null listener; no method
     * here assigns it.
     */
    protected DJCoMap coMap;

    public void removeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        coMap.remove(key);
    }

    public void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // The string is wrapped in a TypedValue2 tagged STRING; a null value still produces a
        // wrapper whose value field is null.
        TypedValue2 typedValue = new TypedValue2();
        typedValue.type = DJValueType.STRING;
        typedValue.value = value;
        coMap.put(key, typedValue);
    }

    public void removeEventListener(CoMapListener listener) {
        if (listener == null) {
            return;
        }
        TangleLog.logInfo("[CoMap] removeEventListener");
        coMap.removeEventListener(listener);
    }
}
