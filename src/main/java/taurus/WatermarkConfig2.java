package taurus;

/**
 * What a tiled watermark drawable shows: its text, the text colour and size (px), and the angle in
 * degrees the text is turned by.
 */
public class WatermarkConfig2 {
    private String text;
    private int textColor;
    private float textSize;
    private float rotateDegree;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(float rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}
