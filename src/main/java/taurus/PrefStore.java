/*
 * Key-value preference store for strings and booleans whose getters fall back to the given
 * default; StoreFactory creates one per CacheConfig2.
 */
package taurus;

/**
 * 属性信息存储；
 *
 */
public interface PrefStore {

    void remove2(String key);

    void clear3();

    boolean putString2(String key, String value);

    boolean putBoolean2(String key, boolean value);

    String getString(String key, String defValue);

    boolean getBoolean(String key, boolean defValue);

}
