package taurus;

/**
 * Resource ids of the document viewer's widgets under this holder's names: each field is the id
 * that R gives the resource.
 */
public final class llc {

    private llc() {
    }

    /** Styleables. */
    public static final class e {
        private e() {
        }

        public static final int[] TextViewDrawable = R.styleable.TextViewDrawable;
        public static final int TextViewDrawable_drawableLeftWidth = R.styleable.TextViewDrawable_drawableLeftWidth;
        public static final int TextViewDrawable_drawableTopWidth = R.styleable.TextViewDrawable_drawableTopWidth;
        public static final int TextViewDrawable_drawableRightWidth = R.styleable.TextViewDrawable_drawableRightWidth;
        public static final int TextViewDrawable_drawableBottomWidth = R.styleable.TextViewDrawable_drawableBottomWidth;
        public static final int TextViewDrawable_drawableLeftHeight = R.styleable.TextViewDrawable_drawableLeftHeight;
        public static final int TextViewDrawable_drawableTopHeight = R.styleable.TextViewDrawable_drawableTopHeight;
        public static final int TextViewDrawable_drawableRightHeight = R.styleable.TextViewDrawable_drawableRightHeight;
        public static final int TextViewDrawable_drawableBottomHeight = R.styleable.TextViewDrawable_drawableBottomHeight;
        public static final int TextViewDrawable_isAliganCenter = R.styleable.TextViewDrawable_isAliganCenter;
        public static final int[] SliderView = R.styleable.SliderView;
        public static final int SliderView_background_color = R.styleable.SliderView_background_color;
        public static final int SliderView_progress_color = R.styleable.SliderView_progress_color;
        public static final int SliderView_seek_height = R.styleable.SliderView_seek_height;
    }
}
