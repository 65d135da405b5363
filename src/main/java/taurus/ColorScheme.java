package taurus;

/**
 * Base of the button colour schemes. Icons take the text colours of the same state. A scheme with
 * a fixed fill colour keeps it: setFillColor changes nothing unless the scheme overrides it
 * (BlueScheme, BlueToggleScheme).
 */
public abstract class ColorScheme implements ButtonTheme {

    @Override
    public void setFillColor(int fillColor) {
        // fixed fill colour
    }

    @Override
    public int getIconColor() {
        return getTextColor();
    }

    @Override
    public int getIconPressColor() {
        return getTextPressColor();
    }

    @Override
    public int getIconDisabledColor() {
        return getTextDisabledColor();
    }
}
