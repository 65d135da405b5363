package taurus;

/**
 * The tag item of the message menu. It also holds a second title and icon (those of Favorite)
 * for when tagging stands in for favoriting.
 */
public class TagMenuItem extends MenuItem2 {

    /** The alternate title's string resource; 0 when none. */
    public int alternateTitleRes;

    /** The alternate icon; null when none. */
    public MenuIcon alternateIcon;

    public TagMenuItem(int id, int primaryText, String title, Object data, boolean visible, int order) {
        super(id, primaryText, title, data, visible, order);
    }
}
