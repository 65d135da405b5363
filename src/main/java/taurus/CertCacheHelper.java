package taurus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The CA certificate details kept per user, so a page can show them without asking the CA plugin
 * again. A newly imported certificate makes the kept details stale: clearUserCache drops them.
 */
public final class CertCacheHelper {

    private static final Map<String, CaInfo> CACHE = new ConcurrentHashMap<>();

    private CertCacheHelper() {
    }

    /** Drops the kept certificate details of the user; a null or unknown user is ignored. */
    public static void clearUserCache(String userId) {
        if (userId != null) {
            CACHE.remove(userId);
        }
    }
}
