/*
 * Search-bar item that shows an icon in a lazily created ImageView built from either a resource id
 * or a Drawable. createView builds the view once and returns the same instance on later calls; the
 * setters store their value and also push it to the view once it exists. Padding comes from the
 * shared dp values in SearchBarItem, and the width follows the drawable's aspect ratio at a fixed
 * 40dp height.
 */
package taurus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SearchBarIconItem extends SearchBarItem {
    ImageView imageView;

    /**
     * -1 means no resource; createView uses the resource only when it is positive and otherwise
     * falls back to the drawable.
     */
    int resId = -1;

    Drawable drawable;

    View.OnClickListener clickListener;

    public SearchBarIconItem(int resId) {
        super();
        this.resId = resId;
    }

    public SearchBarIconItem(Drawable drawable) {
        super();
        this.drawable = drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Before createView runs the drawable is only stored; createView applies it then.
        if (this.drawable != null && imageView != null) {
            imageView.setImageDrawable(this.drawable);
        }
    }

    @Override
    public View createView(Context context) {
        // Returning the cached view also keeps attachId's own createView call from building a
        // second view.
        if (imageView != null) {
            return imageView;
        }

        imageView = new ImageView(context);

        int padLeft = DensityUtil.dpToPx(context, (float)getLeftPaddingDp());
        int padRight = DensityUtil.dpToPx(context, (float)getRightPaddingDp());
        int padVertical = DensityUtil.dpToPx(context, 8f);
        imageView.setPadding(padLeft, padVertical, padRight, padVertical);

        //图标强制一个宽高比，除非UI给背景的图标规范
        int height = DensityUtil.dpToPx(context, 40f);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;

        // A resource id keeps WRAP_CONTENT width; only a drawable with positive intrinsic size
        // gets a computed width.
        if (resId > 0) {
            imageView.setImageResource(resId);
        } else if (drawable != null) {
            int minWidth = drawable.getIntrinsicWidth();
            int minHeight = drawable.getIntrinsicHeight();
            if (minHeight > 0 && minWidth > 0) {
                // Keeps the drawable's aspect ratio inside the height minus vertical padding, then
                // adds horizontal padding. E.g. at density 1 (padding 8, 14, 14; height 40), a
                // 48x24 drawable gives (40 - 16) * 48 / 24 + 28 = 76 px.
                width = ((height - padVertical * 2))
                        * minWidth / minHeight + padLeft + padRight;
            }
            drawable.setBounds(0,0,drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageView.setImageDrawable(drawable);
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // A null clickListener here leaves the view without a click handler; setOnClickListener
        // can add one later.
        imageView.setOnClickListener(clickListener);
        attachId(context);
        return imageView;
    }

    @Override
    public void setVisible(boolean visible) {
        // Before createView this call does nothing, and the visible field is not updated either.
        if (imageView != null) {
            this.visible = visible;
            imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (this.imageView != null) {
            this.imageView.setOnClickListener(this.clickListener);
        }
    }
}
