package taurus;

/**
 * Resource ids of the to-do screens under this holder's names: each field is the id that R gives
 * the resource.
 */
public final class TodoResources {

    private TodoResources() {
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int rv_repeat = R.id.rv_repeat;
    }

    public static final class LayoutRes {

        private LayoutRes() {
        }

        public static final int activity_schedule_repeat = R.layout.activity_schedule_repeat;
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
    }
}
