// Stand-in for the trusted-terminal SDK's signature module (the SDK is not served by a registry).
package com.alipay.blueshield;

/** The module that signs requests for the terminal. */
public interface ISafeSignatureModule {
}
