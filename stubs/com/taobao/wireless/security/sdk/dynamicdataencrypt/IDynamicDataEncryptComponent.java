// Stand-in for the older security guard SDK's dynamic data encryption (the SDK is not served by a registry).
package com.taobao.wireless.security.sdk.dynamicdataencrypt;

/**
 * Encrypts and decrypts text with a key kept on this device; null when it can't.
 */
public interface IDynamicDataEncryptComponent {

    String dynamicEncryptDDp(String data);

    String dynamicDecryptDDp(String data);
}
