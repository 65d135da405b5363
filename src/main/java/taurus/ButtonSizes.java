package taurus;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Maps the integer button size of the ui_buttonSize attribute to a ButtonSize, as ThemeFactory
 * does for the theme: 0 normal (full width), 1 small and 2 middle (both as wide as their
 * content); any other value gets the normal size. Measures are in dp, turned into pixels with the
 * app's display metrics.
 */
public final class ButtonSizes {

    private ButtonSizes() {
    }

    public static ButtonSize create(int size) {
        switch (size) {
            case 1:
                return new DpButtonSize(12, 14, 28, 14, true);
            case 2:
                return new DpButtonSize(16, 14, 36, 14, true);
            default:
                return new DpButtonSize(16, 17, 44, 17, false);
        }
    }

    private static final class DpButtonSize implements ButtonSize {
        private final int horizontalPadding;
        private final int textSize;
        private final int height;
        private final int iconSize;
        private final boolean autoWidth;

        DpButtonSize(int horizontalPaddingDp, int textSizeDp, int heightDp, int iconSizeDp, boolean autoWidth) {
            this.horizontalPadding = px(horizontalPaddingDp);
            this.textSize = px(textSizeDp);
            this.height = px(heightDp);
            this.iconSize = px(iconSizeDp);
            this.autoWidth = autoWidth;
        }

        private static int px(int dp) {
            DisplayMetrics metrics = ResourceUtils.getResources().getDisplayMetrics();
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
        }

        @Override
        public int getHorizontalPadding() {
            return horizontalPadding;
        }

        @Override
        public int getTextSize() {
            return textSize;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public int getIconSize() {
            return iconSize;
        }

        @Override
        public boolean isAutoWidth() {
            return autoWidth;
        }
    }
}
