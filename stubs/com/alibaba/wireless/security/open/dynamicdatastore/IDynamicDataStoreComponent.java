// Stand-in for the security guard SDK's dynamic data store (the SDK is not served by a registry).
package com.alibaba.wireless.security.open.dynamicdatastore;

import com.alibaba.wireless.security.open.SecException;

/**
 * Values the app stores at run time, by key; null when absent.
 */
public interface IDynamicDataStoreComponent {

    boolean putStringDDpEx(String key, String value, int flag) throws SecException;

    String getStringDDpEx(String key, int flag) throws SecException;

    void removeStringDDpEx(String key, int flag) throws SecException;
}
