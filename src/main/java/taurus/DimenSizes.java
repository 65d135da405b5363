package taurus;

/**
 * dp转px
 */
public class DimenSizes {
    /**
     * Each value is computed once, when the class first loads, from the dp count in the field
     * name. For example, dimen8 is 8dp, which is 16px at density 2.0. Fields are not recomputed if
     * the density changes later.
     */
    /** The default corner size of highlights and badges: 2dp. */
    public static int defaultSize = AppHelper.dpToPx(null, 2.0F);
    public static int dimen1 = AppHelper.dpToPx(null, 1.0F);
    /** Space the day view leaves between an event it scrolls to and the viewport's edge: 20dp. */
    public static int eventScrollMargin = AppHelper.dpToPx(null, 20.0F);
    /** Inset of a day-view card's body from its bottom edge: 1dp. */
    public static int commonInset = AppHelper.dpToPx(null, 1.0F);
    /** Padding beside a day-view card's text and icon: 4dp. */
    public static int commonPadding = AppHelper.dpToPx(null, 4.0F);
    /** Text size of a day-view card's title and description: 12dp. */
    public static int commonTextSize = AppHelper.dpToPx(null, 12.0F);
    public static int dimen2 = AppHelper.dpToPx(null, 2.0F);
    public static int dimen4 = AppHelper.dpToPx(null, 4.0F);
    public static int dimen5 = AppHelper.dpToPx(null, 5.0F);
    public static int dimen6 = AppHelper.dpToPx(null, 6.0F);
    public static int dimen7 = AppHelper.dpToPx(null, 7.0F);
    public static int dimen8 = AppHelper.dpToPx(null, 8.0F);
    public static int dimen9 = AppHelper.dpToPx(null, 9.0F);
    public static int dimen10 = AppHelper.dpToPx(null, 10.0F);
    public static int dimen11 = AppHelper.dpToPx(null, 11.0F);
    public static int dimen12 = AppHelper.dpToPx(null, 12.0F);
    public static int dimen13 = AppHelper.dpToPx(null, 13.0F);
    public static int dimen14 = AppHelper.dpToPx(null, 14.0F);
    public static int dimen15 = AppHelper.dpToPx(null, 15.0F);
    public static int dimen16 = AppHelper.dpToPx(null, 16.0F);
    public static int dimen17 = AppHelper.dpToPx(null, 17.0F);
    public static int dimen18 = AppHelper.dpToPx(null, 18.0F);
    public static int dimen19 = AppHelper.dpToPx(null, 19.0F);
    public static int dimen20 = AppHelper.dpToPx(null, 20.0F);
    public static int dimen21 = AppHelper.dpToPx(null, 21.0F);
    public static int dimen25 = AppHelper.dpToPx(null, 25.0F);
    public static int dimen28 = AppHelper.dpToPx(null, 28.0F);
    public static int dimen30 = AppHelper.dpToPx(null, 30.0F);
    public static int dimen32 = AppHelper.dpToPx(null, 32.0F);
    public static int dimen35 = AppHelper.dpToPx(null, 35.0F);
    public static int dimen36 = AppHelper.dpToPx(null, 36.0F);
    public static int dimen40 = AppHelper.dpToPx(null, 40.0F);
    public static int dimen42 = AppHelper.dpToPx(null, 42.0F);
    public static int dimen47 = AppHelper.dpToPx(null, 47.0F);
    public static int dimen50 = AppHelper.dpToPx(null, 50.0F);
    public static int dimen57 = AppHelper.dpToPx(null, 57.0F);
    /** Text size of an icon-font glyph beside a line of text, in px. */
    public static final int TEXT_SIZE_ICON = AppHelper.dpToPx(null, 16.0F);
    /** Text size of small captions and action labels, in px. */
    public static final int TEXT_SIZE_SMALL = AppHelper.dpToPx(null, 12.0F);
    /** Inner padding of a small outlined action label, in px. */
    public static final int PADDING_HORIZONTAL = AppHelper.dpToPx(null, 8.0F);
    public static final int PADDING_VERTICAL = AppHelper.dpToPx(null, 2.0F);

}
