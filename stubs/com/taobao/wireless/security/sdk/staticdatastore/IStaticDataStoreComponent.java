// Stand-in for the older security guard SDK's static data store (the SDK is not served by a registry).
package com.taobao.wireless.security.sdk.staticdatastore;

/**
 * Read-only values packed with the app: app keys by index and extra values by key; null when absent.
 */
public interface IStaticDataStoreComponent {

    String getAppKeyByIndex(int index);

    /** The extra value packed under key; null when absent. */
    String getExtraData(String key);
}
