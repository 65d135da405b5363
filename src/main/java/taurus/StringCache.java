/*
 * Memoizes a string transform in a HashMap: lookup runs transform on a miss, stores the result
 * while enabled is true, and returns the stored value on later hits. Because transform returns its
 * input, every result equals its key.
 */
package taurus;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.util.HashMap;
import java.util.Map;

public class StringCache {
    public final String lookup(String src) {
        String dst;
        // containsKey is used rather than a null check on get, so a cached null from lookup(null)
        // still counts as a hit.
        if (!enabled || !cache.containsKey(src)) {
            dst = transform(src);
            if (enabled) {
                cache.put(src, dst);
            }
        } else {
            dst = cache.get(src);
        }
        return dst;
    }

    private String transform(String src) {
        return src;
    }

    StringCache() {
        cache = new HashMap<>();
        enabled = true;
        animationView = null;
        drawable = null;
    }

    private final Map<String, String> cache;
    private boolean enabled;
    private final LottieAnimationView animationView;
    private final LottieDrawable drawable;
}
