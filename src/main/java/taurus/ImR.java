package taurus;

/**
 * The chat module's resources that picture rows name, under the app's R.
 */
public final class ImR {

    private ImR() {
    }

    public static final class drawable {
        public static final int im_chatto_bg_normal = R.drawable.im_chatto_bg_normal;
        public static final int im_chatfrom_bg_normal = R.drawable.im_chatfrom_bg_normal;
    }

    public static final class layout {
        public static final int chatting_item_to = R.layout.chatting_item_to;
        public static final int chatting_item_to_picture = R.layout.chatting_item_to_picture;
    }
}
