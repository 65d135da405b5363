// Stand-in for the wallet SDK's code image builder (not served by any registry). It hands the
// encoding on to ZXing's QR writer and draws the result, with the avatar in the middle.
package com.alipay.android.phone.wallet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.alipay.android.phone.wallet.minizxing.BarcodeFormat;
import com.alipay.android.phone.wallet.minizxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE, width, height);
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            throw new WriterException("cannot encode " + format + ": " + e.getMessage());
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (avatar != null) {
            // A fifth of the code's side: small enough for the error correction to read past it.
            int side = Math.min(width, height) / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            Bitmap mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(mutable).drawBitmap(avatar, null, new Rect(left, top, left + side, top + side), null);
            bitmap = mutable;
        }
        return bitmap;
    }
}
