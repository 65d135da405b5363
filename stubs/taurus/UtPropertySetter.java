// Stand-in for the UT analytics SDK's global-property holder: keeps the properties set through it
// and logs each one; UtTracker adds them to every event it sends.
package taurus;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UtPropertySetter {
    private static final String TAG = "UtPropertySetter";
    private static final UtPropertySetter sInstance = new UtPropertySetter();

    private final Map<String, String> globalProperties = new HashMap<>();

    public static UtPropertySetter getInstance() {
        return sInstance;
    }

    public synchronized void setGlobalProperty(String key, String value) {
        if (key == null) {
            return;
        }
        Log.i(TAG, "setGlobalProperty " + key + "=" + value);
        if (value == null) {
            globalProperties.remove(key);
        } else {
            globalProperties.put(key, value);
        }
    }

    public synchronized Map<String, String> getGlobalProperties() {
        return new HashMap<>(globalProperties);
    }
}
