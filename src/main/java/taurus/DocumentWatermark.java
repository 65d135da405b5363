/*
 * Plain holder for watermark settings, defaulting to empty text, size 24 and Color.BLACK; toString
 * prints all three for logging.
 */
package taurus;

import android.graphics.Color;

/**
 * 文档的水印类，包含水印文本、字号以及颜色
 */
public class DocumentWatermark {
    /**
     * 水印文字
     */
    public String text = "";
    /**
     * 水印字号尺寸，默认 24
     */
    public int textSize=24;
    /**
     * 水印文字颜色，默认是黑色
     */
    public int textColor=Color.BLACK;

    @Override
    public String toString() {
        return "DocumentWatermark{" +
                "watermarkText='" + text + '\'' +
                ", watermarkTextSize=" + textSize +
                ", watermarkTextColor=" + textColor +
                '}';
    }
}
