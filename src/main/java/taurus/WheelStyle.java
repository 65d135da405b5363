package taurus;

import android.graphics.Color;

/**
 * Look of a wheel view: item text sizes (pixels) and colours for the centre item and the others,
 * the fade of the others, how many items show, whether the list loops, and the two divider lines
 * round the centre item.
 */
public class WheelStyle {

    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int textSize;
    private int selectedTextSize;
    /** Alpha of an item one step from the centre; each further step multiplies it again. */
    private float textAlpha = 0.8f;
    private boolean textBold;
    private boolean loopEnabled;
    private int visibleItemCount = 5;
    private boolean showDivider;
    private int dividerColor = 0xFFE5E5E5;
    /** Stroke width of a divider line, in pixels. */
    private float dividerWidth = 1f;
    /** Inset of the divider lines from the left and right edges, in pixels. */
    private int dividerSpacing;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getSelectedTextSize() {
        return selectedTextSize;
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
    }

    public float getTextAlpha() {
        return textAlpha;
    }

    public boolean isTextBold() {
        return textBold;
    }

    public void setTextBold(boolean textBold) {
        this.textBold = textBold;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    /** Odd counts keep one item in the centre; an even count is raised by one. */
    public void setVisibleItemCount(int visibleItemCount) {
        this.visibleItemCount = Math.max(1, visibleItemCount | 1);
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public float getDividerWidth() {
        return dividerWidth;
    }

    public void setDividerWidth(float dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    public int getDividerSpacing() {
        return dividerSpacing;
    }

    public void setDividerSpacing(int dividerSpacing) {
        this.dividerSpacing = dividerSpacing;
    }
}
