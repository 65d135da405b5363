package taurus;

/**
 * The size of a button whose icon is drawn as text (an icon font glyph): the normal measures,
 * with the icon's text size taken from the icon size.
 */
public class TextButtonSize extends DefaultButtonSize {

    /** The text size of the icon glyph, in the same unit as getIconSize. */
    public int getIconTextSize() {
        return getIconSize();
    }
}
