// Stand-in for the mPaaS code-recognition engine's result types (not served by any registry).
package com.alipay.mobile.mascanengine;

/**
 * The kind of code a result was read from.
 */
public enum MaScanType {
    QR
}
