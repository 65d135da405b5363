// Stand-in for the wallet SDK's barcode encoder types (not served by any registry).
package com.alipay.android.phone.wallet.minizxing;

/**
 * Thrown when content cannot be encoded.
 */
public class WriterException extends Exception {
    public WriterException(String message) {
        super(message);
    }
}
