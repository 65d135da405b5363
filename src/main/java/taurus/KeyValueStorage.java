/*
 * Base for storages that get a PrefStore from the StoreFactory service on the first getStorage
 * call, under the name passed to the constructor. MODE_PRIVATE asks for an encrypted store.
 */
package taurus;

/**
 * 业务组件的私有存储添加类
 * <p>
 * 直接继承这个存储类，实现自己的存储
 */
public abstract class KeyValueStorage {

    private final String name;

    private final int mode;

    public static int MODE_PRIVATE = 1;

    private PrefStore storage;

    protected KeyValueStorage(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    public PrefStore getStorage() {
        if (storage == null) {
            initStorage();
        }
        return storage;
    }

    private void initStorage() {
        StoreFactory storeFactory = TaurusSdk.getService(StoreFactory.class);
        CacheConfig2 config = new CacheConfig2(true, false, name);
        // Any other mode leaves the encrypted flag as the CacheConfig2 constructor set it.
        if (mode == MODE_PRIVATE) {
            config.encrypted = true;
        }
        storage = storeFactory.create(config);
    }

}
