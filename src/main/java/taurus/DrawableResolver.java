/*
 * Lazily maps string keys to drawable resource ids. It loads a generated ResContainer class by
 * name through reflection, calls init and then getDrawableRes on it, and caches the returned map.
 * The first call does the loading, and later calls only read the cache.
 */
package taurus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DrawableResolver {
    private static final Map<String, Integer> drawableRes = new HashMap<>();
    private static boolean initialized = false;

    /**
     * initialized is set before loading, so a reflection failure leaves the cache empty and is
     * never retried; every lookup then returns null. Unknown keys also return null.
     */
    public static Integer getDrawableRes(String key) {
        if (!initialized) {
            initialized = true;
            try {
                Class<?> resContainer = Class.forName("com.alibaba.taurus.android.bundle.model.ResContainer");
                Object instance = resContainer.newInstance();
                resContainer.getDeclaredMethod("init").invoke(instance);
                Method getRes = resContainer.getDeclaredMethod("getDrawableRes");
                Map<String, Integer> gen = (Map<String, Integer>) getRes.invoke(instance);
                drawableRes.putAll(gen);
            } catch (Exception e) {}
        }
        return drawableRes.get(key);
    }
}
