/*
 * LinearLayout that draws an optional drawable over its children, stretched to the full size of
 * the view. The drawable comes from the makeUpDrawable XML attribute or from setForgroundDrawable.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import taurus.ResourceIds;

/**
 * 在LinearLayout原来的功能基础上
 * 可设置前景图资源
 */
public class MakeupLinearLayout extends LinearLayout {

    private Drawable makeUpDrawable = null;

    public MakeupLinearLayout(Context context) {
        super(context);
        // With no AttributeSet there is nothing to read, so the overlay starts unset.
        loadAttributes(context,null);
    }

    public MakeupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context,attrs);
    }

    public MakeupLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context,attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.MakeupLinearLayout);
            // A missing attribute yields 0 and leaves the overlay null. If the lookup fails, the
            // exception is printed and the overlay also stays unset.
            try {
                int drawableResId = typedArray.getResourceId(ResourceIds.StyleableIds.MakeupLinearLayout_makeUpDrawable, 0);
                if(drawableResId != 0) {
                    makeUpDrawable = getContext().getResources().getDrawable(drawableResId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            typedArray.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the drawable lands on top of them. Its bounds are reset on
        // every draw to follow size changes; for example, a 300x100 layout gets bounds
        // 0,0,300,100.
        super.dispatchDraw(canvas);
        if(makeUpDrawable != null) {
            canvas.save();
            makeUpDrawable.setBounds(0, 0, getWidth(), getHeight());
            makeUpDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Passing null turns the overlay off, and any new drawable is used from the next draw onward.
     */
    public void setForgroundDrawable(Drawable drawable) {
        this.makeUpDrawable = drawable;
    }
}
