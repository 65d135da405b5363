package taurus;

/**
 * Only presence checks and writes; no read or removal is exposed.
 */
public interface KeyValueStore {
    boolean containsKey(String key);

    void putValue(String key, String value);
}
