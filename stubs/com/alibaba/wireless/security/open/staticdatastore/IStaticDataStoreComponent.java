// Stand-in for the security guard SDK's static data store (the SDK is not served by a registry).
package com.alibaba.wireless.security.open.staticdatastore;

import com.alibaba.wireless.security.open.SecException;

/**
 * Read-only values packed with the app: app keys by index and extra data by key; null when absent.
 */
public interface IStaticDataStoreComponent {

    String getAppKeyByIndex(int index, String authCode) throws SecException;

    String getExtraData(String key, String authCode) throws SecException;
}
