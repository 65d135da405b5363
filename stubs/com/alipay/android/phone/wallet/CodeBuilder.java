// Stand-in for the wallet SDK's code image builder (not served by any registry). This machine has
// no barcode encoder on the class path, so building an image reports a WriterException.
package com.alipay.android.phone.wallet;

import android.graphics.Bitmap;

import com.alipay.android.phone.wallet.minizxing.BarcodeFormat;
import com.alipay.android.phone.wallet.minizxing.WriterException;

public class CodeBuilder {
    private final String content;
    private final BarcodeFormat format;
    private Bitmap avatar;

    public CodeBuilder(String content, BarcodeFormat format) {
        this.content = content;
        this.format = format;
    }

    /**
     * The picture drawn in the middle of the code.
     */
    public CodeBuilder setAvatar(Bitmap avatar) {
        this.avatar = avatar;
        return this;
    }

    public Bitmap createBitmap(int width, int height) throws WriterException {
        throw new WriterException("no " + format + " encoder available for: " + content);
    }
}
