// Stand-in for the wallet SDK's barcode encoder types (not served by any registry).
package com.alipay.android.phone.wallet.minizxing;

public enum BarcodeFormat {
    QR_CODE
}
