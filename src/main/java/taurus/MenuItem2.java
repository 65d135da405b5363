package taurus;

/**
 * One entry of a message or photo menu. The id tells the handlers which action was picked; the
 * title is shown from its string resource when there is one, else from the plain text; data holds
 * the icon source (a MenuIcon/EmotionItemWrapper, a menu config object, a colour) or the value
 * the action needs (a scanned code, a url).
 */
public class MenuItem2 {

    public int id;

    /** String resource of the title; 0 when the title is given as text. */
    public int primaryText;

    public String title;

    public Object data;

    /** Whether the item shows its red dot. */
    public boolean visible;

    /** Sort position; smaller comes first. */
    public int order;

    public int iconResId;

    public String detailText;

    /** A disabled item only closes the menu when picked. */
    public boolean enabled = true;

    public MenuItem2(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public MenuItem2(int id, int primaryText) {
        this.id = id;
        this.primaryText = primaryText;
    }

    public MenuItem2(int id, int primaryText, boolean visible) {
        this(id, primaryText);
        this.visible = visible;
    }

    public MenuItem2(int id, int iconResId, String title) {
        this.id = id;
        this.iconResId = iconResId;
        this.title = title;
    }

    public MenuItem2(int id, int primaryText, String title, Object data) {
        this(id, primaryText);
        this.title = title;
        this.data = data;
    }

    public MenuItem2(int id, int primaryText, int iconResId, boolean visible) {
        this(id, primaryText, visible);
        this.iconResId = iconResId;
    }

    public MenuItem2(int id, int primaryText, String title, Object data, boolean visible, int order) {
        this(id, primaryText, title, data);
        this.visible = visible;
        this.order = order;
    }

    public MenuItem2(int id, int primaryText, String title, Object data, boolean visible, int order,
                     int iconResId) {
        this(id, primaryText, title, data, visible, order);
        this.iconResId = iconResId;
    }

    /** True when the title comes from its string resource. */
    public boolean useTitle() {
        return primaryText != 0;
    }
}
