/*
 * Renders a watermark tile as a 3x3 grid of cells. The top-left and bottom-right cells carry a
 * shortened signature, and the top-right and bottom-left cells carry a logo string, each written
 * along a rising diagonal. The signature text and cell width are worked out first; then the bitmap
 * is sized, filled with the background color and drawn on.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

public class WatermarkGenerator {

    /**
     * Resource holding the logo text used when no logo is given.
     */
    private static final int waterLogoResId = R.string.water_logo;

    /**
     * Uses the resource logo and passes empName on as the suffix.
     */
    public static Bitmap createWatermark(Context context, String signature, String empName, int color, int bgColor) {
        return createWatermark(context, context.getResources().getString(waterLogoResId), signature, empName, color, bgColor);
    }

    /**
     * 生成水印图片
     *
     * @param logo       logo文案
     * @param suffix     尾缀
     * @param signature  签名
     * @param color      水印字体颜色
     * @param bgColor    底纹颜色
     * @return bitmap
     */
    public static Bitmap createWatermark(Context context, String logo, String signature, String suffix, int color, int bgColor) {
        if (TextUtils.isEmpty(logo)) {
            logo = context.getResources().getString(waterLogoResId);
        }
        // Each cell starts 50dp wide and 40dp tall before it is widened for the signature.
        int w = DisplayUtils.dp2px(context, 50), h = DisplayUtils.dp2px(context, 40);
        if (!TextUtils.isEmpty(signature)) {
            signature = UiUtils.removeEmoji(signature);
            // A signature longer than 6 chars is cut: pure ASCII letters keep the first 6,
            // anything else keeps the last 6. For example, "abcdefgh" becomes "abcdef" and
            // "a1b2c3d4" becomes "b2c3d4".
            if (signature.length() > 6) {
                if (isAsciiLetters(signature)) {
                    signature = signature.substring(0, 6);
                } else {
                    signature = signature.substring(signature.length() - 6, signature.length());
                }
            }
        }
        if (!TextUtils.isEmpty(suffix)) {
            signature = signature == null ? "" : signature;
            // Only the last 4 chars of the suffix are appended; e.g. "abcdef" with suffix "123456"
            // gives "abcdef3456".
            if (suffix.length() > 4) {
                signature = signature + suffix.substring(suffix.length() - 4, suffix.length());
            } else {
                signature = signature + suffix;
            }
        }

        if (!TextUtils.isEmpty(signature)) {
            // Each signature char widens the cell by 5dp; a 10-char signature gives w of 100dp and
            // a bitmap of 310dp by 130dp.
            w += signature.length() * DisplayUtils.dp2px(context, 5);
        }
        // RGB_565 has no alpha channel, so bgColor's alpha is not kept and the tile is opaque.
        Bitmap bitmap = Bitmap.createBitmap(w * 3 + DisplayUtils.dp2px(context, 10), h * 3 + DisplayUtils.dp2px(context, 10), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(context.getResources().getDimension(R.dimen.uidic_global_text_size_s14));

        //绘制四条水印
        Path path1 = new Path();
        // Each path runs from a cell's bottom-left corner up to its top-right corner, with a start
        // inset of a few dp, so the text reads diagonally upward.
        path1.moveTo(DisplayUtils.dp2px(context, 3), h);
        path1.lineTo(w, DisplayUtils.dp2px(context, 3));
        // A null or empty signature, meaning no signature and no suffix were given, leaves this
        // cell and the bottom-right one blank.
        if (!TextUtils.isEmpty(signature)) {
            canvas.drawTextOnPath(signature, path1, 0, 0, paint);
        }

        Path path2 = new Path();
        path2.moveTo(w * 2 + DisplayUtils.dp2px(context, 3), h);
        path2.lineTo(w * 3, DisplayUtils.dp2px(context, 3));
        canvas.drawTextOnPath(logo, path2, 0, 0, paint);

        Path path3 = new Path();
        path3.moveTo(DisplayUtils.dp2px(context, 6), h * 3);
        path3.lineTo(w, h * 2);
        canvas.drawTextOnPath(logo, path3, 0, 0, paint);

        Path path4 = new Path();
        path4.moveTo(w * 2, h * 3);
        path4.lineTo(w * 3, h * 2);
        if (!TextUtils.isEmpty(signature)) {
            canvas.drawTextOnPath(signature, path4, 0, 0, paint);
        }
        return bitmap;
    }

    /**
     * True only for a non-empty string made solely of A–Z and a–z; digits, spaces or any other
     * char give false.
     */
    private static boolean isAsciiLetters(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (final char c : text.toCharArray()) {
            if (!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))) {
                return false;
            }
        }
        return true;
    }
}
