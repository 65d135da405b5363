/*
 * Metrics for laying out a tab: sizes, padding and whether text is bold.
 */
package taurus;

public interface TabStyle {
    public int getTextSize();
    public int getTabHeight();
    public int getHorizontalPadding();
    public boolean isBold();
    public int getIconSize();
}
