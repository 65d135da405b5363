package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.wukong.im.Message;

/**
 * Space checks of the photo browser's menu plug-ins: whether the shown item is a space message,
 * its space file, and the switches the space menus read.
 */
public class SpaceMessageHelper {

    private SpaceMessageHelper() {
    }

    /** Whether the browser item is a message that carries a space file. */
    public static boolean isSpaceMessage(Object item) {
        return item instanceof Message && MessageUtils2.isSpaceMessage((Message) item);
    }

    /** A space message, sent through the space (transferred) rather than as a plain picture. */
    public static boolean isSpaceTransferMessage(Message message) {
        return MessageUtils2.isSpaceMessage(message);
    }

    public static SpaceDo getSpaceDo(Message message) {
        return MessageUtils2.getSpaceDo(message);
    }

    /**
     * Whether the space file menu is off for the shown photo: its extension hides all entries
     * ("all_enters_hide").
     */
    public static boolean isFileMenuDisabled(PhotoMenuContext context) {
        return context == null || context.photoObject == null
                || (context.photoObject.extension != null && context.photoObject.extension.containsKey("all_enters_hide"));
    }

    /**
     * Whether the QR decode of the photo browser reports through a weak reference to the menu
     * context: the "pic_view_qr_weak_callback" switch, on when unset.
     */
    public static boolean useWeakReferenceCallback() {
        return ImGrayConfig.getCachedImBoolean("pic_view_qr_weak_callback", true, true);
    }
}
