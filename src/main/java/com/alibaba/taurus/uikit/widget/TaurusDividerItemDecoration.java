/*
 * Draws RecyclerView dividers in three roles: a header drawable at the first visible child, a
 * footer drawable at the last, and the default drawable after each child but the last. The type
 * bitmask selects the active roles and defaults to middle only. getItemOffsets reserves room for
 * the dividers and onDraw paints them, with orientation choosing horizontal strips for vertical
 * lists and vertical strips otherwise. Header and footer fall back to the default drawable when no
 * drawable of their own is set.
 */
package com.alibaba.taurus.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.LoadingResources;

/**
 * 分割线缺省头尾, 待优化.
 */
public class TaurusDividerItemDecoration extends DividerItemDecoration {


    /**
     * 头部样式
     */
    private Drawable headerDrawable;
    /**
     * 尾部样式
     */
    private Drawable footerDrawable;


    /**
     * The flags sit on separate bits (1, 16, 256), so they combine with OR and are tested with
     * AND; for example WRAP = 1 | 256 = 257 enables header and footer but not middle.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int HEADER = 1 << 0; // header
        int MIDDLE = 1 << 4; //middle
        int FOOTER = 1 << 8; //footer
        int NORMAL = MIDDLE | FOOTER;
        int WRAP = HEADER | FOOTER;
        int FULL = HEADER | FOOTER | MIDDLE;
    }

    /**
     * 类型
     */
    private int type = Type.MIDDLE;

    /**
     * A local copy of the default drawable, which the drawing code reads directly; it is kept in
     * step by the setDrawable override.
     */
    private Drawable drawable;
    /**
     * A scratch rectangle reused for child bounds, so drawing does not allocate on each frame.
     */
    private final Rect decoratedBounds = new Rect();
    /**
     * Mirrors the orientation given to the superclass, because both onDraw and getItemOffsets
     * branch on it.
     */
    private int orientation;


    public TaurusDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        this.orientation = orientation;
        // Goes through the overridden setDrawable, so both the superclass and the local field
        // receive the divider.
        setDrawable(context.getDrawable(LoadingResources.drawable.taurus_divider));
    }

    /**
     * Takes any OR of Type flags; the value is read on every offset and draw call.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn until a layout manager is attached and a default drawable exists.
        if (parent.getLayoutManager() == null || drawable == null) {
            return;
        }
        // Only VERTICAL gets horizontal strips across the width; any other value draws vertical
        // strips.
        if (orientation == DividerItemDecoration.VERTICAL) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }
    }

    @Override
    public void setDrawable(Drawable d) {
        super.setDrawable(d);
        this.drawable = d;
    }

    public void setHeaderDrawable(Drawable headerDrawable) {
        this.headerDrawable = headerDrawable;
    }


    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // The save and restore pair brackets the optional padding clip so that it does not affect
        // later drawing on the canvas.
        canvas.save();
        final int left;
        final int right;
        //noinspection AndroidLintNewApi, AndroidLintInlinedApi
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        // Loops over attached children only, so header and footer follow the first and last
        // visible child rather than adapter positions 0 and last.
        int end = parent.getChildCount();

        for (int i = 0; i < end; i++) {
            if ((type & Type.HEADER) == Type.HEADER && getHeaderDrawable() != null && i == 0) {
                Drawable drawableHeader = getHeaderDrawable();
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, decoratedBounds);
                // The header starts at the child's decorated top, which includes the header space
                // from getItemOffsets, and adds translationY so it moves with item animations.
                final int top = decoratedBounds.top + Math.round(child.getTranslationY());
                drawableHeader.setBounds(left, top, right, top +
                                drawableHeader.getIntrinsicHeight());
                drawableHeader.draw(canvas);
            }
            // The footer occupies the bottom of the last child's decorated bounds, as tall as its
            // intrinsic height.
            if ((type & Type.FOOTER) == Type.FOOTER && getFooterDrawable() != null && i == end - 1) {
                Drawable drawableFooter = getFooterDrawable();
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, decoratedBounds);
                final int bottom = decoratedBounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - drawableFooter.getIntrinsicHeight();
                drawableFooter.setBounds(left, top, right, bottom);
                drawableFooter.draw(canvas);
            }
            // Example: with 4 children and a 2px drawable, dividers are drawn for children 0 to 2,
            // each filling the bottom 2px of that child's decorated bounds.
            if ((type & Type.MIDDLE) == Type.MIDDLE && getDefaultDrawable() != null && i != end - 1) {
                Drawable drawableMiddle = getDefaultDrawable();
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, decoratedBounds);
                final int bottom = decoratedBounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - drawableMiddle.getIntrinsicHeight();
                drawableMiddle.setBounds(left, top, right, bottom);
                drawableMiddle.draw(canvas);
            }

        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // Mirrors drawVertical with the axes swapped: strips span the padded or full height and
        // take the drawable's intrinsic width.
        canvas.save();
        final int top;
        final int bottom;
        //noinspection AndroidLintNewApi, AndroidLintInlinedApi
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                            parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }
        int end = parent.getChildCount();
        for (int i = 0; i < end; i++) {
            if ((type & Type.HEADER) == Type.HEADER && getHeaderDrawable() != null && i == 0) {
                Drawable drawableHeader = getHeaderDrawable();
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, decoratedBounds);
                // In horizontal mode, the header sits against the child's left edge, while footer
                // and middle sit against its right edge, at the drawable's intrinsic width.
                final int left = decoratedBounds.left + Math.round(child.getTranslationX());
                final int right = left + drawableHeader.getIntrinsicWidth();
                drawableHeader.setBounds(left, top, right, bottom);
                drawableHeader.draw(canvas);
            }
            if ((type & Type.FOOTER) == Type.FOOTER && getFooterDrawable() != null && i == end - 1) {
                Drawable drawableFooter = getFooterDrawable();
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, decoratedBounds);
                final int right = decoratedBounds.right + Math.round(child.getTranslationX());
                final int left = right - drawableFooter.getIntrinsicWidth();
                drawableFooter.setBounds(left, top, right, bottom);
                drawableFooter.draw(canvas);
            }
            if ((type & Type.MIDDLE) == Type.MIDDLE && getDefaultDrawable() != null && i != end - 1) {
                Drawable drawableMiddle = getDefaultDrawable();
                final View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, decoratedBounds);
                final int right = decoratedBounds.right + Math.round(child.getTranslationX());
                final int left = right - drawableMiddle.getIntrinsicWidth();
                drawableMiddle.setBounds(left, top, right, bottom);
                drawableMiddle.draw(canvas);
            }

        }
        canvas.restore();
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    private Drawable getDefaultDrawable() {
        return drawable;
    }

    /**
     * Falls back to the default drawable, so enabling HEADER draws the default divider unless a
     * header drawable was set.
     */
    private Drawable getHeaderDrawable() {
        return headerDrawable != null ? headerDrawable : drawable;
    }

    /**
     * Falls back to the default drawable in the same way as the header.
     */
    private Drawable getFooterDrawable() {
        return footerDrawable != null ? footerDrawable : drawable;
    }


    /**
     * Offsets use adapter positions: position 0 gets header space on top or left, the last
     * position gets footer space, and every item gets the default drawable's size whatever the
     * type. Example, vertical, FULL, all drawables 2px tall, 5 items: item 0 gets top 2 and bottom
     * 2, item 4 gets bottom 4, the others bottom 2.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        Drawable headerDrawable;
        Drawable footerDrawable;
        Drawable defaultDrawable = null;
        final RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) view.getLayoutParams();
        final int position = layoutParams.getViewLayoutPosition();

        if (position == 0 && (type & Type.HEADER) == Type.HEADER) {
            headerDrawable = getHeaderDrawable();
        } else {
            headerDrawable = null;
        }
        // Needs an adapter to be set, since the last position is read as its item count minus one.
        if (position == parent.getAdapter().getItemCount() - 1 && (type & Type.FOOTER) == Type.FOOTER) {
            footerDrawable = getFooterDrawable();
        } else {
            footerDrawable = null;
        }
        defaultDrawable = getDefaultDrawable();
        int headerSpace = 0;
        int headerSpaceV = 0;
        int footerSpace = 0;
        int footerSpaceV = 0;
        int spaceV = 0;
        int space = 0;
        if (headerDrawable != null) {
            int spaceHeader = 0;
            // A drawable with no intrinsic size reports -1, and taking the max with 0 turns that
            // into no space.
            headerSpaceV += Math.max(headerDrawable.getIntrinsicHeight(), spaceHeader);
            headerSpace += Math.max(headerDrawable.getIntrinsicWidth(), spaceHeader);
        }
        if (footerDrawable != null) {
            int spaceFooter = 0;
            footerSpaceV += Math.max(footerDrawable.getIntrinsicHeight(), spaceFooter);
            footerSpace += Math.max(footerDrawable.getIntrinsicWidth(), spaceFooter);
        }
        if (defaultDrawable != null) {
            int spaceDefault = 0;
            spaceV += Math.max(defaultDrawable.getIntrinsicHeight(), spaceDefault);
            space += Math.max(defaultDrawable.getIntrinsicWidth(), spaceDefault);
        }
        // Only the axis that matches the orientation is used: heights for vertical lists, widths
        // otherwise.
        if (this.orientation == RecyclerView.VERTICAL) {
            outRect.set(0, headerSpaceV, 0, footerSpaceV + spaceV);
        } else {
            outRect.set(headerSpace, 0, footerSpace + space, 0);
        }
    }


}
