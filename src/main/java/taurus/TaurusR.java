/*
 * Republishes resource ids from R under nested holder classes named after R's own resource kinds,
 * so callers write TaurusR.layout.x in place of R.layout.x. Each field is assigned straight from
 * its R counterpart, and the styleable array field refers to the very array R holds. The outer
 * class and every holder have private constructors, so everything is reached through static
 * fields.
 */
package taurus;

/**
 * Resource ids under this holder's names: each field is the id that R gives the resource.
 */
public final class TaurusR {

    /**
     * Private so that neither this class nor its holders are ever instantiated.
     */
    private TaurusR() {
    }

    /**
     * A second holder of string ids beside the lowercase string holder below; the two share no
     * fields.
     */
    public static final class AppStrings {

        private AppStrings() {
        }

        public static final int taurus_v2_huliankongjian = R.string.taurus_v2_huliankongjian;
        public static final int taurus_v2_icon_line_fill = R.string.taurus_v2_icon_line_fill;
    }

    /**
     * Lowercase holder names match R's nested class names, so a reference reads the same with
     * either prefix.
     */
    public static final class color {

        private color() {
        }

        public static final int org_cooperation = R.color.org_cooperation;
        public static final int taurusColorOrange = R.color.taurusColorOrange;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int bg_org_cooperation_item_tag = R.drawable.bg_org_cooperation_item_tag;
        public static final int bg_org_line_item_tag = R.drawable.bg_org_line_item_tag;
        public static final int default_group_icon = R.drawable.default_group_icon;
    }

    public static final class id {

        private id() {
        }

        public static final int avatar = R.id.avatar;
        public static final int item_calendar = R.id.item_calendar;
        public static final int item_calendar_header = R.id.item_calendar_header;
        public static final int name = R.id.name;
        public static final int tag_icon = R.id.tag_icon;
        public static final int text_hour = R.id.text_hour;
        public static final int text_min = R.id.text_min;
        public static final int wheel_hour = R.id.wheel_hour;
        public static final int wheel_minute = R.id.wheel_minute;
    }

    public static final class layout {

        private layout() {
        }

        public static final int content_item_month_calendar = R.layout.content_item_month_calendar;
        public static final int content_item_month_calendar_indicator = R.layout.content_item_month_calendar_indicator;
        public static final int fragment_hour_minute_select = R.layout.fragment_hour_minute_select;
        public static final int item_hour_time_picker = R.layout.item_hour_time_picker;
        public static final int item_minute_time_picker = R.layout.item_minute_time_picker;
        public static final int view_search_result_tag = R.layout.view_search_result_tag;
        public static final int view_search_tag = R.layout.view_search_tag;
    }

    public static final class styleable {

        private styleable() {
        }

        /**
         * With obtainStyledAttributes, this array is the attribute set to request, and the int
         * below is the position of taurus_max_line within it, used to read the value back from the
         * TypedArray.
         */
        public static final int[] TagListView = R.styleable.TagListView;
        public static final int TagListView_taurus_max_line = R.styleable.TagListView_taurus_max_line;
    }

    public static final class string {

        private string() {
        }

        /**
         * Seven weekday labels, one per day, listed alphabetically here rather than in week order,
         * so callers pick each one by name.
         */
        public static final int calendar_picker_friday_indicator = R.string.calendar_picker_friday_indicator;
        public static final int calendar_picker_monday_indicator = R.string.calendar_picker_monday_indicator;
        public static final int calendar_picker_saturday_indicator = R.string.calendar_picker_saturday_indicator;
        public static final int calendar_picker_sunday_indicator = R.string.calendar_picker_sunday_indicator;
        public static final int calendar_picker_thursday_indicator = R.string.calendar_picker_thursday_indicator;
        public static final int calendar_picker_tuesday_indicator = R.string.calendar_picker_tuesday_indicator;
        public static final int calendar_picker_wednesday_indicator = R.string.calendar_picker_wednesday_indicator;
    }
}
