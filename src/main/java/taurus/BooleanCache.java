/*
 * Cache store backed by one static map of string keys to booleans, shared by every instance.
 */
package taurus;

import java.util.concurrent.ConcurrentHashMap;

public class BooleanCache implements CacheStore {

    private static ConcurrentHashMap<String, Boolean> mCache = new ConcurrentHashMap<String, Boolean>();


}
