package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 * The text style handlers that chat message texts are rendered with. Handlers are registered
 * once for the process; each container reads the current set.
 */
public class ChatMsgContentContainer {

    private static final List<TextStyleHandler> textStyleItems = new ArrayList<>();

    public static void addTextStyleItem(TextStyleHandler handler) {
        if (handler == null) {
            return;
        }
        synchronized (textStyleItems) {
            if (!textStyleItems.contains(handler)) {
                textStyleItems.add(handler);
            }
        }
    }

    public List<TextStyleHandler> getTextStyleItems() {
        synchronized (textStyleItems) {
            return new ArrayList<>(textStyleItems);
        }
    }
}
