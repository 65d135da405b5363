/*
 * Republishes ids from R in nested holders named as R names its own nested classes: attr,
 * drawable, id, layout, string and styleable. Each field copies the R field of the same name, so
 * it gives the same int, or, for styleable arrays, the same array object. The initializers qualify
 * each reference as R.drawable, R.id and so on, so a holder named like one of R's classes does not
 * hide R's class inside it.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class ResIds {

    private ResIds() {
    }

    public static final class attr {

        private attr() {
        }

        /**
         * This is an attribute id, not a style. A View constructor can take it as its default
         * style attribute, and the current theme decides which style that attribute points to.
         */
        public static final int editTextStyle = R.attr.editTextStyle;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int ic_icon_eye_close_line = R.drawable.ic_icon_eye_close_line;
        public static final int icon_eye = R.drawable.icon_eye;
    }

    public static final class id {

        private id() {
        }

        /**
         * View ids, looked up with findViewById inside any layout that declares them.
         */
        public static final int expand = R.id.expand;
        public static final int ll_text_list = R.id.ll_text_list;
        public static final int text = R.id.text;
    }

    public static final class layout {

        private layout() {
        }

        /**
         * Layout ids for LayoutInflater.inflate.
         */
        public static final int widget_expansion_multi_textview = R.layout.widget_expansion_multi_textview;
        public static final int widget_expansion_textview_new = R.layout.widget_expansion_textview_new;
    }

    public static final class string {

        private string() {
        }

        /**
         * String ids. Resources.getString turns one into text for the current locale.
         */
        public static final int todo_agent_type_agent = R.string.todo_agent_type_agent;
        public static final int todo_agent_type_mine = R.string.todo_agent_type_mine;
        public static final int todo_notification_type_an_hour = R.string.todo_notification_type_an_hour;
        public static final int todo_notification_type_at_created = R.string.todo_notification_type_at_created;
        public static final int todo_notification_type_fifteen_minutes = R.string.todo_notification_type_fifteen_minutes;
        public static final int todo_notification_type_five_minutest = R.string.todo_notification_type_five_minutest;
        public static final int todo_notification_type_half_hour = R.string.todo_notification_type_half_hour;
        public static final int todo_notification_type_no_notification = R.string.todo_notification_type_no_notification;
        public static final int todo_notification_type_one_dat = R.string.todo_notification_type_one_dat;
        public static final int todo_notification_type_start_time = R.string.todo_notification_type_start_time;
        public static final int todo_notification_way_in_app = R.string.todo_notification_way_in_app;
        public static final int todo_notification_way_in_note = R.string.todo_notification_way_in_note;
        public static final int todo_notification_way_in_phone = R.string.todo_notification_way_in_phone;
        public static final int todo_notification_work = R.string.todo_notification_work;
    }

    public static final class styleable {

        private styleable() {
        }

        /**
         * The final keyword fixes only the reference. This is the same array object that R holds,
         * so writing into it would change the attribute list for every reader of
         * R.styleable.ExpansionTextView. Pass it to obtainStyledAttributes together with the
         * view's AttributeSet.
         */
        public static final int[] ExpansionTextView = R.styleable.ExpansionTextView;
        /**
         * The index of one attribute inside the ExpansionTextView array. Use it with the
         * TypedArray that obtainStyledAttributes returns for that array; it is meaningless against
         * any other array.
         */
        public static final int ExpansionTextView_expansionTextColor = R.styleable.ExpansionTextView_expansionTextColor;
        public static final int ExpansionTextView_expansionTextSize = R.styleable.ExpansionTextView_expansionTextSize;
        /**
         * Same pattern as above for IconFontImageView: this is the array to obtain, and the three
         * fields after it are indexes into it.
         */
        public static final int[] IconFontImageView = R.styleable.IconFontImageView;
        public static final int IconFontImageView_taurus_icon_color = R.styleable.IconFontImageView_taurus_icon_color;
        public static final int IconFontImageView_taurus_icon_font = R.styleable.IconFontImageView_taurus_icon_font;
        public static final int IconFontImageView_taurus_icon_font_src = R.styleable.IconFontImageView_taurus_icon_font_src;
    }
}
