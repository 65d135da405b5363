package taurus;

/**
 * Icon font glyph of a chat menu item, given by its string resource.
 */
public class MenuIcon extends EmotionItemWrapper {

    public MenuIcon(int resourceId) {
        super(resourceId);
    }
}
