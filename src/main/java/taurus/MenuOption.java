package taurus;

/**
 * One option of an option menu: its icon-font glyph and colour, its title and whether a red dot
 * marks it as new.
 */
public class MenuOption {
    /** Icon-font text of the icon. */
    public String iconText;
    /** Colour of the icon; 0 keeps the layout's colour. */
    public int iconColor;
    public String title;
    public boolean showRedDot;
}
