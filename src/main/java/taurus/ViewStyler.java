package taurus;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.alibaba.android.dingtalkui.widget.DtCardView;

/**
 * Gives chat bubble cards their look.
 */
public class ViewStyler {

    /** Rounds the card's corners by radiusPx pixels (as read from a dimension resource). */
    public static void applyStyle(DtCardView cardView, int radiusPx) {
        if (cardView == null) {
            return;
        }
        cardView.setRadius((float) radiusPx);
    }

    /**
     * Gives the view inside a card its background (none for null) and rounds the card's corners
     * by radiusPx pixels.
     */
    public static void applyStyle(View view, Drawable background, DtCardView cardView, int radiusPx) {
        if (view != null) {
            view.setBackgroundDrawable(background);
        }
        applyStyle(cardView, radiusPx);
    }

    /** Draws the drawable resource over the card; 0 takes the foreground off. */
    public static void applyForeground(DtCardView cardView, int drawableRes) {
        if (cardView == null) {
            return;
        }
        cardView.setForeground(drawableRes == 0 ? null : ResourceUtils.getDrawable(drawableRes));
    }

    /**
     * As applyStyle(view, background, cardView, radiusPx), with the bubble's arrow drawn over the
     * background (no arrow for null).
     */
    public static void applyStyle(View view, Drawable arrow, Drawable background, DtCardView cardView, int radiusPx) {
        Drawable drawable = background;
        if (arrow != null) {
            drawable = background == null ? arrow : new LayerDrawable(new Drawable[]{background, arrow});
        }
        applyStyle(view, drawable, cardView, radiusPx);
    }
}
