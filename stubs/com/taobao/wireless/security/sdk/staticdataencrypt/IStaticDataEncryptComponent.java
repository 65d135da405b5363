// Stand-in for the older security guard SDK's static data encryption (the SDK is not served by a registry).
package com.taobao.wireless.security.sdk.staticdataencrypt;

/**
 * Decrypts data with a key kept in the SDK's static store, named by key; null when it can't.
 */
public interface IStaticDataEncryptComponent {

    String staticSafeDecrypt(int mode, String key, String data);
}
