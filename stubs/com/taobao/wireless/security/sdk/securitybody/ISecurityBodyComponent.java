// Stand-in for the older security guard SDK's security body (device risk data; the SDK is not served by a registry).
package com.taobao.wireless.security.sdk.securitybody;

/**
 * Risk-control data of the device for an app key.
 */
public interface ISecurityBodyComponent {

    boolean initSecurityBody(String appKey);

    String getSecurityBodyData(String timestamp, String appKey);
}
