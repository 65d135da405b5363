package taurus;

import android.graphics.Rect;

/**
 * One area of a chat row that a row menu offers: its type (2 body or footer, 3 name, 4 avatar),
 * where it lies in the row, the style it is drawn with and who handles its action.
 */
public class MenuItem {

    private final int type;
    private final Rect bounds;
    private Object styleConfig;
    private ChatBubbleHelper actionHandler;

    public MenuItem(int type, Rect bounds) {
        this.type = type;
        this.bounds = bounds;
    }

    public int getType() {
        return type;
    }

    public Rect getBounds() {
        return bounds;
    }

    public Object getStyleConfig() {
        return styleConfig;
    }

    public void setStyleConfig(Object styleConfig) {
        this.styleConfig = styleConfig;
    }

    public ChatBubbleHelper getActionHandler() {
        return actionHandler;
    }

    public void setActionHandler(ChatBubbleHelper actionHandler) {
        this.actionHandler = actionHandler;
    }
}
