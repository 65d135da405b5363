package taurus;

/**
 * The measures of a button, in pixels: its height, the padding on either side of its text, the
 * text and icon sizes, and whether its width follows its content.
 */
public interface ButtonSize {
    int getHorizontalPadding();

    int getTextSize();

    int getHeight();

    int getIconSize();

    boolean isAutoWidth();
}
