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

    /** Common sizes of list rows and footers: margin and padding 8 dp, small text 12 dp, small icon 16 dp. */
    public static final int MARGIN_NORMAL = px(8);
    public static final int PADDING_NORMAL = px(8);
    public static final int TEXT_SIZE_SMALL = px(12);
    public static final int ICON_SIZE_SMALL = px(16);

    private static int px(float dp) {
        return DisplayUtils.dp2px(ResourceUtils.getAppContext(), dp);
    }
}
