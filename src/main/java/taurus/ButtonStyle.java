package taurus;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;

/**
 * How a button is drawn: the colours of its theme and the measures of its size, turned into the
 * background, text colours and layout sizes the button applies. After setTheme or setSize call
 * refresh, or the getters keep the old values.
 */
public class ButtonStyle {

    private ButtonTheme theme;
    private ButtonSize size;

    private Drawable background;
    private ColorStateList textColor;
    private int cornerRadius;

    public ButtonStyle(ButtonTheme theme, ButtonSize size) {
        this.theme = theme;
        this.size = size;
        refresh();
    }

    /** Rebuilds the background and text colours from the current theme and size. */
    public void refresh() {
        cornerRadius = ResourceUtils.getDimensionPixelSize(UiResource.Dimens.dp3);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, roundRect(theme.getPressColor()));
        states.addState(new int[]{-android.R.attr.state_enabled}, roundRect(theme.getDisabledColor()));
        states.addState(new int[]{}, roundRect(theme.getFillColor()));
        background = states;
        textColor = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}
        }, new int[]{theme.getTextPressColor(), theme.getTextDisabledColor(), theme.getTextColor()});
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }

    public ButtonTheme getTheme() {
        return theme;
    }

    public void setTheme(ButtonTheme theme) {
        this.theme = theme;
    }

    public ButtonSize getSize() {
        return size;
    }

    public void setSize(ButtonSize size) {
        this.size = size;
    }

    public Drawable getBackground() {
        return background;
    }

    /** No foreground: the background already shows the pressed and disabled states. */
    public Drawable getForeground() {
        return null;
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return size.getTextSize();
    }

    public int getHeight() {
        return size.getHeight();
    }

    /** Wraps the content when the size says so, else fills the parent. */
    public int getWidth() {
        return size.isAutoWidth() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** The loading indicator is as large as the button's icon. */
    public int getLoadingSize() {
        return size.getIconSize();
    }

    public int getTextPadding() {
        return size.getHorizontalPadding();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getStrokeWidth() {
        return theme.getLineWidth();
    }

    public int getStrokeColor() {
        return theme.getBorderColor();
    }

    public int getPressedStrokeColor() {
        return theme.getBorderColor();
    }

    public int getDisabledStrokeColor() {
        return theme.getSeparatorColor();
    }

    public int getNormalColor() {
        return theme.getFillColor();
    }

    public int getPressedColor() {
        return theme.getPressColor();
    }

    public int getDisabledColor() {
        return theme.getDisabledColor();
    }
}
