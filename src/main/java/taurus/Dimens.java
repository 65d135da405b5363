package taurus;

/**
 * Spacing sizes in pixels, named by their dp value: dimenN is N dp on the app's display.
 */
public final class Dimens {

    private Dimens() {
    }

    public static final int dimen2 = px(2);
    public static final int dimen6 = px(6);
    public static final int dimen9 = px(9);
    public static final int dimen10 = px(10);

    private static int px(float dp) {
        return DisplayUtils.dp2px(ResourceUtils.getAppContext(), dp);
    }
}
