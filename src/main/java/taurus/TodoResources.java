/*
 * Gives the to-do screens fixed names for the R ids they use, split by resource kind into nested
 * holders. Each field is read from R when its holder class loads, so code can refer to these names
 * instead of R directly. A resource renamed in R must be renamed here too, or this class stops
 * compiling.
 */
package taurus;

/**
 * Resource ids of the to-do screens under this holder's names: each field is the id that R gives
 * the resource.
 */
public final class TodoResources {

    /**
     * A holder only, never instantiated; each nested class is the same.
     */
    private TodoResources() {
    }

    /**
     * View ids; the ll_ and tv_ entries come in list and normal pairs.
     */
    public static final class IdRes {

        private IdRes() {
        }

        public static final int rv_repeat = R.id.rv_repeat;
        public static final int ll_calendar_view_list = R.id.ll_calendar_view_list;
        public static final int ll_calendar_view_normal = R.id.ll_calendar_view_normal;
        public static final int tv_calendar_view_list = R.id.tv_calendar_view_list;
        public static final int tv_calendar_view_normal = R.id.tv_calendar_view_normal;
    }

    /**
     * Layout ids for the repeat and calendar-setting screens.
     */
    public static final class LayoutRes {

        private LayoutRes() {
        }

        public static final int activity_schedule_repeat = R.layout.activity_schedule_repeat;
        public static final int activity_todo_calendar_setting = R.layout.activity_todo_calendar_setting;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int schedule_un_repeat = R.string.schedule_un_repeat;
        public static final int schedule_repeat_daily = R.string.schedule_repeat_daily;
        public static final int schedule_repeat_daily_twice = R.string.schedule_repeat_daily_twice;
        public static final int schedule_repeat_weekly = R.string.schedule_repeat_weekly;
        public static final int schedule_repeat_weekly_twice = R.string.schedule_repeat_weekly_twice;
        public static final int schedule_repeat_monthly = R.string.schedule_repeat_monthly;
        public static final int todo_finish = R.string.todo_finish;
        public static final int todo_calendar_change = R.string.todo_calendar_change;
        public static final int todo_calender_view_list = R.string.todo_calender_view_list;
        public static final int todo_calendar_view_normal = R.string.todo_calendar_view_normal;
    }

    /**
     * The single drawable and color below stand alone in their holders.
     */
    public static final class DrawableRes {

        private DrawableRes() {
        }
        public static final int bg_btn_calendar_enable = R.drawable.bg_btn_calendar_enable;
    }

    public static final class ColorRes {

        private ColorRes() {
        }
        public static final int white = R.color.white;
    }
}
