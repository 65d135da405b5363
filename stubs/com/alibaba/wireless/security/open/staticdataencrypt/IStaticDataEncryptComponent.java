// Stand-in for the security guard SDK's static data encryption (the SDK is not served by a registry).
package com.alibaba.wireless.security.open.staticdataencrypt;

/**
 * Encryption with keys packed in the SDK's static store. The app only holds a reference to it and
 * calls none of its members; its data goes through SecurityCipher instead.
 */
public interface IStaticDataEncryptComponent {
}
