package taurus;

/**
 * Types that DX image nodes hand to {@link DXWebImage}.
 */
public final class DXImageTypes {

    private DXImageTypes() {
    }

    /** How one image node wants its image shown. */
    public static class Option {
        /** Drawable shown until the image loads; 0 or less for none. */
        public int placeHolderResId;
        /** Corner radii in px, top-left, top-right, bottom-right, bottom-left; null for square. */
        public float[] radii;
    }
}
