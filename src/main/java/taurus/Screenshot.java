package taurus;

import android.graphics.Bitmap;

/**
 * A chat screenshot in two forms: as taken, and with the nicknames masked (mosaic).
 */
public class Screenshot {
    private Bitmap bitmap;
    private Bitmap mosaicBitmap;

    public Screenshot(Bitmap bitmap, Bitmap mosaicBitmap) {
        this.bitmap = bitmap;
        this.mosaicBitmap = mosaicBitmap;
    }

    /** The masked form when {@code mosaic} and there is one, else the screenshot as taken. */
    public Bitmap getBitmap(boolean mosaic) {
        return mosaic && mosaicBitmap != null ? mosaicBitmap : bitmap;
    }

    /** Frees both bitmaps; the screenshot shows nothing afterwards. */
    public void release() {
        if (mosaicBitmap != null && mosaicBitmap != bitmap) {
            mosaicBitmap.recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        mosaicBitmap = null;
    }
}
