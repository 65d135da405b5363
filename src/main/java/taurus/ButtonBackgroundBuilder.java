/*
 * Builds a button's background drawable, its text ColorStateList, and its height and padding.
 * Colors come from a ButtonStyle2 and sizes from a SizeConfig. The constructor runs refresh once,
 * but the two setters only swap the inputs, so refresh must be called again before the getters
 * reflect a new style or size. Results are cached in protected fields, which subclasses can read
 * or rebuild by overriding the build methods.
 */
package taurus;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

/**
 * 背景，文字颜色，文字尺寸需要动态适配。
 */
public class ButtonBackgroundBuilder {

    private ButtonStyle2 style;
    private SizeConfig sizeConfig;

    protected int height;
    protected int padding;
    protected Drawable background;
    protected ColorStateList textColor;

    public ButtonBackgroundBuilder(ButtonStyle2 style,
                                   SizeConfig sizeConfig) {
        super();
        this.style = style;
        this.sizeConfig = sizeConfig;
        // Builds everything eagerly, so both style and sizeConfig must be non-null at
        // construction.
        refresh();
    }

    public void refresh() {
        buildBackground();
        buildTextColor();
        loadSizes();
    }

    /**
     * Copies the sizes at refresh time, so later changes in the SizeConfig are not seen until the
     * next refresh.
     */
    private void loadSizes() {
        this.height = sizeConfig.getHeight();
        this.padding = sizeConfig.getPadding();
    }

    protected void buildBackground() {
        // Index 0 matches the pressed state; index 1 is the empty spec that matches any state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        //pressed drawable
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setCornerRadius(style.getCornerRadius());
        pressDrawable.setColor(style.getPressColor());

        //normal drawable
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(style.getCornerRadius());
        // Filled with the style's normal color. It backs the default-state entry on both paths.
        normalDrawable.setColor(style.getNormalColor());
        //compatible with ripple effect
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the pressed feedback is the ripple, tinted with the normal
            // color. It is drawn over a state list that holds only the normal drawable, and no
            // mask layer is given.
            int[][] states2 = new int[][]{
                    new int[]{}
            };
            int[] colors2 = new int[]{
                    style.getNormalColor()
            };
            ColorStateList colorList2 = new ColorStateList(states2, colors2);
            StateListDrawable stateDrawable = new StateListDrawable();

            stateDrawable.addState(states[1], normalDrawable);
            background = new RippleDrawable(colorList2, stateDrawable, null);
        } else {
            // Before Lollipop there is no ripple, so the pressed entry must be added ahead of the
            // catch-all normal entry, because a state list uses the first matching entry.
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(states[0], pressDrawable);
            stateDrawable.addState(states[1], normalDrawable);
            background = stateDrawable;
        }
    }

    protected void buildTextColor() {

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        };
        // The first matching spec wins and the empty spec matches every state, so it must stay
        // last. Disabled uses the disabled color; every other state uses the text color.
        int[] colors = new int[]{
                style.getDisabledColor(),
                style.getTextColorValue()
        };
        textColor = new ColorStateList(states, colors);
    }

    /**
     * Does not rebuild anything; call refresh afterwards to apply the new style.
     */
    public void setStyle(ButtonStyle2 style) {
        this.style = style;
    }

    /**
     * Does not reload the sizes; call refresh afterwards.
     */
    public void setSizeConfig(SizeConfig sizeConfig) {
        this.sizeConfig = sizeConfig;
    }

    public Drawable getBackground() {
        return background;
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public int getHeight() {
        return height;
    }

    public int getPadding() {
        return padding;
    }
}
