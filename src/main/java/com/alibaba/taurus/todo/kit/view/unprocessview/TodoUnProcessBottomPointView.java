/*
 * Three-dot page indicator inflated from a layout resource. setCount shows or hides the dots for
 * one to three pages and re-applies a selection. setPosition marks the selected dot with the rect
 * drawable and the others with the round one. The shared position field lets a count change keep
 * the current selection when it still fits.
 */
package com.alibaba.taurus.todo.kit.view.unprocessview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import taurus.AppResources11;

public class TodoUnProcessBottomPointView extends RelativeLayout {

    /**
     * Kept from the constructor for the drawable lookups in setPosition.
     */
    private Context context;
    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;
    /**
     * The last index passed to setPosition, or 0 after setCount(1). setCount reads it to decide
     * which dot stays selected.
     */
    private int position = 0;

    public TodoUnProcessBottomPointView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TodoUnProcessBottomPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with this as root attaches the layout's views to this RelativeLayout and returns
     * it, so the three lookups search this view's children.
     */
    private void initViews() {
        View view = LayoutInflater.from(this.context).inflate(AppResources11.LayoutRes.todo_unprocess_bottompointview, this);
        firstDot = view.findViewById(AppResources11.IdRes.todo_unprocess_iv1);
        secondDot = view.findViewById(AppResources11.IdRes.todo_unprocess_iv2);
        thirdDot = view.findViewById(AppResources11.IdRes.todo_unprocess_iv3);
    }

    public void setCount(int count) {
        // With one page all dots are hidden and no drawable changes. A count other than 1, 2 or 3
        // leaves visibility and position untouched.
        if (count == 1) {
            firstDot.setVisibility(GONE);
            secondDot.setVisibility(GONE);
            thirdDot.setVisibility(GONE);
            position = 0;
        } else if (count == 2) {
            firstDot.setVisibility(VISIBLE);
            secondDot.setVisibility(VISIBLE);
            thirdDot.setVisibility(GONE);
            // Any previous position of 1 or more becomes 1, the last visible dot. For example,
            // going from three pages at position 2 to two pages selects the second dot.
            if (position >= 1) {
                setPosition(1);
            } else {
                setPosition(0);
            }
        } else if (count == 3) {
            firstDot.setVisibility(VISIBLE);
            secondDot.setVisibility(VISIBLE);
            thirdDot.setVisibility(VISIBLE);
            // Only a position of 2 or more is kept, as 2; a previous position of 1 goes back to 0
            // instead of staying on the second dot.
            if (position >= 2) {
                setPosition(2);
            } else {
                setPosition(0);
            }
        }
    }

    public void setPosition(int position) {
        // The field is stored even for values outside 0 to 2, which match no case and leave the
        // drawables as they were.
        this.position = position;
        switch (position) {
            case 0:
                // Each case loads drawables for all three dots, including the third when it is
                // hidden.
                firstDot.setImageDrawable(ContextCompat.getDrawable(context, AppResources11.DrawableRes.todounprocess_rect));
                secondDot.setImageDrawable(ContextCompat.getDrawable(context, AppResources11.DrawableRes.todounprocess_round));
                thirdDot.setImageDrawable(ContextCompat.getDrawable(context, AppResources11.DrawableRes.todounprocess_round));

                break;
            case 1:
                firstDot.setImageDrawable(ContextCompat.getDrawable(context, AppResources11.DrawableRes.todounprocess_round));
                secondDot.setImageDrawable(ContextCompat.getDrawable(context, AppResources11.DrawableRes.todounprocess_rect));
                thirdDot.setImageDrawable(ContextCompat.getDrawable(context, AppResources11.DrawableRes.todounprocess_round));

                break;
            case 2:
                firstDot.setImageDrawable(ContextCompat.getDrawable(context, AppResources11.DrawableRes.todounprocess_round));
                secondDot.setImageDrawable(ContextCompat.getDrawable(context, AppResources11.DrawableRes.todounprocess_round));
                thirdDot.setImageDrawable(ContextCompat.getDrawable(context, AppResources11.DrawableRes.todounprocess_rect));

                break;
        }

    }

}
