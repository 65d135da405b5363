package taurus;

/**
 * Resource ids of the base module under this holder's names: each field is the id that R gives
 * the resource.
 */
public final class BaseResources {

    private BaseResources() {
    }

    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int ui_common_action_icon_color = R.color.ui_common_action_icon_color;
    }
}
