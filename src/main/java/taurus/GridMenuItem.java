package taurus;

/**
 * One entry of a grid menu: an icon-font glyph in a colour, or an image when there is no glyph,
 * and the text shown under it. The glyph, colour and text are given as resource ids and read
 * when the entry is bound.
 */
public class GridMenuItem {
    private final int iconTextId;
    private final int iconColorId;
    private final int descId;
    private final String image;

    public GridMenuItem(int iconTextId, int iconColorId, int descId) {
        this(iconTextId, iconColorId, descId, null);
    }

    public GridMenuItem(int iconTextId, int iconColorId, int descId, String image) {
        this.iconTextId = iconTextId;
        this.iconColorId = iconColorId;
        this.descId = descId;
        this.image = image;
    }

    /** The icon-font glyph; null when the entry has none (id 0). */
    public String getIconText() {
        return iconTextId == 0 ? null : ResourceUtils.getString(iconTextId);
    }

    /** The glyph colour as "#AARRGGBB"; null when the entry has none (id 0). */
    public String getIconColor() {
        return iconColorId == 0 ? null : String.format("#%08X", ResourceUtils.getColor(iconColorId));
    }

    /** The image URL shown when there is no glyph. */
    public String getImage() {
        return image;
    }

    public String getDesc() {
        return descId == 0 ? null : ResourceUtils.getString(descId);
    }
}
