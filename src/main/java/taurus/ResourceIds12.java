/*
 * Re-exports resource ids from R.id as static fields of the nested Id class; neither class can be
 * instantiated.
 */
package taurus;

public final class ResourceIds12 {
    private ResourceIds12() {
    }

    public static final class Id {
        public final static int action_container = R.id.action_container;
        public final static int action_divider = R.id.action_divider;
        public final static int action_image = R.id.action_image;
        public final static int action_text = R.id.action_text;
        public final static int actions = R.id.actions;
        public final static int async = R.id.async;
        public final static int blocking = R.id.blocking;
        public final static int chronometer = R.id.chronometer;
        public final static int line1 = R.id.line1;
        public final static int normal = R.id.normal;
        public final static int icon = R.id.icon;
        public final static int icon_group = R.id.icon_group;
        public final static int info = R.id.info;
        public final static int italic = R.id.italic;
        public final static int line3 = R.id.line3;
        public final static int notification_background = R.id.notification_background;
        public final static int notification_main_column = R.id.notification_main_column;
        public final static int notification_main_column_container = R.id.notification_main_column_container;
        public final static int right_icon = R.id.right_icon;
        public final static int right_side = R.id.right_side;
        public final static int text = R.id.text;
        public final static int text2 = R.id.text2;
        public final static int time = R.id.time;
        public final static int title = R.id.title;
        public final static int forever = R.id.forever;
        /**
         * These three are blank finals set in the static block, so whatever R.id holds they are
         * never compile-time constants: they are read at run time after class initialisation and
         * can't be switch case labels.
         */
        public final static int onDateChanged;
        public final static int onAttachStateChangeListener;
        public final static int dataBinding = R.id.dataBinding;
        public final static int textWatcher;

        static {
            onAttachStateChangeListener = R.id.onAttachStateChangeListener;
            onDateChanged = R.id.onDateChanged;
            textWatcher = R.id.textWatcher;
        }

        private Id() {
        }
    }
}
