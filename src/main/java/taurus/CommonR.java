/*
 * Each constant copies the value of the same name from the app's R, grouped into nested classes
 * named like R's own (id, drawable, dimen, string). Callers can then write CommonR.id.layout_image
 * just as they would write R.id.layout_image. The values are read from R when each nested class
 * initializes, so they always equal R's.
 */
package taurus;

/**
 * The shared chat resources that picture rows name, under the app's R.
 */
public final class CommonR {

    /**
     * The class holds only nested constant holders, so it is never instantiated.
     */
    private CommonR() {
    }

    /**
     * View ids that a picture row looks up in its layout, each equal to the R.id value of the same
     * name.
     */
    public static final class id {
        public static final int layout_bubble = R.id.layout_bubble;
        public static final int layout_image = R.id.layout_image;
        public static final int chatting_content_image = R.id.chatting_content_image;
        public static final int ic_gif = R.id.ic_gif;
        public static final int iv_remind = R.id.iv_remind;
        public static final int vs_for_quick_praise = R.id.vs_for_quick_praise;
        public static final int ic_long_image = R.id.ic_long_image;
        public static final int chatting_card_view = R.id.chatting_card_view;
        public static final int tag_gif_maxsize = R.id.tag_gif_maxsize;
        public static final int compete_icon_stub = R.id.compete_icon_stub;
        public static final int compete_icon = R.id.compete_icon;
        public static final int img_emotion_guide_stub = R.id.img_emotion_guide_stub;
        public static final int img_emotion_guide = R.id.img_emotion_guide;
    }

    public static final class drawable {
        public static final int im_icon_full_image_ch = R.drawable.im_icon_full_image_ch;
        public static final int im_icon_full_image_tw = R.drawable.im_icon_full_image_tw;
        public static final int im_icon_full_image_jp = R.drawable.im_icon_full_image_jp;
        public static final int im_icon_full_image_en = R.drawable.im_icon_full_image_en;
        public static final int im_chat_arrow_left = R.drawable.im_chat_arrow_left;
        public static final int im_chat_image_bg = R.drawable.im_chat_image_bg;
    }

    /**
     * These are dimension resource ids, not pixel sizes: a caller resolves them through Resources,
     * for example getDimensionPixelSize, to get a size.
     */
    public static final class dimen {
        public static final int chat_item_max_width = R.dimen.chat_item_max_width;
        public static final int im_chat_pic_corner_radius = R.dimen.im_chat_pic_corner_radius;
    }

    /**
     * These are string resource ids, so a caller must resolve them with getString before showing
     * them.
     */
    public static final class string {
        public static final int dt_accessibility_conversation_send_image = R.string.dt_accessibility_conversation_send_image;
        public static final int lst_msg_tip_pic = R.string.lst_msg_tip_pic;
    }
}
