/*
 * Search-bar item that shows a single-line, centered label in a lazily built TextView, optionally
 * with a compound icon on one side. Setters store values and push them to the view once it exists;
 * createView builds the view once, applies padding, icon, text size, color, text and listener,
 * then attaches any assigned id. Later createView calls return the same TextView.
 */
package taurus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SearchBarTextItem extends SearchBarItem {
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#1f1f1f");
    protected TextView textView;

    private View.OnClickListener clickListener;

    private String text;
    /**
     * createView applies this value in px, while setTextSize after creation passes it to the
     * single-argument TextView.setTextSize, which reads sp.
     */
    private float textSize = 16f;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textResId;

    private Drawable icon;
    /**
     * -1 means no icon; 0 left, 1 top, 2 right, 3 bottom, matching the argument order of
     * setCompoundDrawables.
     */
    private int iconPosition = -1;

    public SearchBarTextItem(String text) {
        super();
        this.text = text;
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    @Override
    public void setIcon(Drawable icon, int horizontalDirectionInt) {
        this.icon = icon;
        this.iconPosition = horizontalDirectionInt;
    }

    @Override
    public void setTextSize(float size) {
        this.textSize = size;
        if (textView != null) {
            textView.setTextSize(textSize);
        }
    }

    @Override
    public View createView(Context context) {
        if (textView != null) {
            return textView;
        }

        textView = new TextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);

        int padLeft = DensityUtil.dpToPx(context, (float)getLeftPaddingDp());
        int padRight = DensityUtil.dpToPx(context, (float)getRightPaddingDp());
        if (icon != null && iconPosition != -1) {
            int padVertical = DensityUtil.dpToPx(context, (float)getVerticalPaddingDp());
            // setCompoundDrawables draws nothing sensible without bounds, so the drawable's
            // minimum size is used.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            switch (iconPosition) {
                case 0:
                    textView.setCompoundDrawables(icon, null, null, null);
                    break;
                case 1:
                    textView.setCompoundDrawables(null, icon, null, null);
                    break;
                case 2:
                    textView.setCompoundDrawables(null ,null, icon, null);
                    break;
                case 3:
                    textView.setCompoundDrawables(null ,null, null, icon);
                    break;
                // A position outside 0 to 3 draws no icon but still gets the top padding below.
                default:
                    break;
            }

            // With an icon the label gets top padding and no bottom padding; without one it has no
            // vertical padding.
            textView.setPadding(padLeft,padVertical,padRight,0);
        } else {
            textView.setPadding(padLeft,0,padRight,0);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        // Long labels stay on one line and lose characters from the middle.
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // A literal text takes precedence over a string resource id.
        if (text != null) {
            textView.setText(text);
        } else if (textResId > 0) {
            textView.setText(textResId);
        }

        if (clickListener != null) {
            textView.setOnClickListener(clickListener);
        }

        // Runs after the view is stored in textView, so attachId's createView call returns this
        // same view.
        attachId(context);
        return textView;
    }

    @Override
    public void setVisible(boolean visible) {
        // Before createView this call does nothing, and the visible field is not updated either.
        if (textView != null) {
            this.visible = visible;
            textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (this.textView != null) {
            this.textView.setOnClickListener(this.clickListener);
        }
    }
}
