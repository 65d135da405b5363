// Stand-in for the wallet SDK's barcode encoder types (not served by any registry).
package com.alipay.android.phone.wallet.minizxing;

/**
 * Keys of the hints handed to an encoder.
 */
public enum EncodeHintType {
    CHARACTER_SET,
    ERROR_CORRECTION,
    MARGIN
}
