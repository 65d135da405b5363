// Stand-in for the wallet SDK's barcode encoder types (not served by any registry).
package com.alipay.android.phone.wallet.minizxing;

/**
 * QR error-correction levels.
 */
public enum ErrorCorrectionLevel {
    H
}
