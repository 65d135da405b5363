package taurus;

/**
 * The style of one text of an animation, as ConfigJsonParser reads it: the text and font name, the
 * size, justification (0 left, 1 right, 2 center), tracking, line height and baseline shift, the
 * fill and stroke colours (ARGB), the stroke width, and whether the stroke is drawn over the fill.
 */
public class TextDocument {
    public final String text;
    public final String fontName;
    public final double size;
    public final int justification;
    public final int tracking;
    public final double lineHeight;
    public final double baselineShift;
    public final int color;
    public final int strokeColor;
    public final double strokeWidth;
    public final boolean strokeOverFill;

    public TextDocument(String text, String fontName, double size, int justification, int tracking,
            double lineHeight, double baselineShift, int color, int strokeColor, double strokeWidth,
            boolean strokeOverFill) {
        this.text = text;
        this.fontName = fontName;
        this.size = size;
        this.justification = justification;
        this.tracking = tracking;
        this.lineHeight = lineHeight;
        this.baselineShift = baselineShift;
        this.color = color;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.strokeOverFill = strokeOverFill;
    }
}
