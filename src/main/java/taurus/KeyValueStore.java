package taurus;

/**
 * Only removal and writes; no read is exposed. remove tells whether the key was present.
 */
public interface KeyValueStore {
    boolean remove(String key);

    void putValue(String key, String value);
}
