/*
 * Holds one process-wide Resolver that maps tags to strings. The resolver lives in a static field,
 * so setResolver on any instance replaces it for all callers.
 */
package taurus;

import android.text.TextUtils;

public class ResolverHolder {

    private static ResolverHolder instance;

    private static Resolver resolver;

    private ResolverHolder() {

    }

    public static ResolverHolder getInstance() {
        if (instance == null) {
            synchronized (ResolverHolder.class) {
                if (instance == null) {
                    instance = new ResolverHolder();
                }
            }
        }
        return instance;
    }

    public void setResolver(Resolver resolver) {
        ResolverHolder.resolver = resolver;
    }

    /**
     * Null or empty tags and a missing resolver both give an empty string.
     */
    public String resolve(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "";
        }
        Resolver current = resolver;
        return current != null ? current.resolve(tag) : "";
    }

    public interface Resolver {
        String resolve(String tag);
    }
}
