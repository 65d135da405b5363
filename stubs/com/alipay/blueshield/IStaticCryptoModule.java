// Stand-in for the trusted-terminal SDK's static crypto module (the SDK is not served by a registry).
package com.alipay.blueshield;

/** The module that encrypts with keys packed with the app. */
public interface IStaticCryptoModule {
}
