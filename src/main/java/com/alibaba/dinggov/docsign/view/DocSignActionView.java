/*
 * Builds a signing toolbar: a row of buttons, each with an icon and a title, and a row of four
 * pen-width circles that can be shown or hidden, sized through a tablet or phone DimenProvider
 * chosen from DeviceUtil.isPad. Callers add actions with numeric ids, then enable, disable or
 * check them by that id. The id is stored in each ActionView's sizeHint field, which is the only
 * key used for lookup. Every button and circle uses this view as its click listener. onClick turns
 * a click into either onActionClick with the id or onPenWidthChange with the chosen level, sent to
 * the single registered OnActionListener.
 */
package com.alibaba.dinggov.docsign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import taurus.ActionView;
import taurus.AppResources2;
import taurus.CheckActionView;
import com.alibaba.dinggov.util.DeviceUtil;
import taurus.DimenProvider;
import taurus.PadDimenProvider;
import taurus.PenWidthConfig;
import taurus.PhoneDimenProvider;

public class DocSignActionView extends LinearLayout implements View.OnClickListener {
    /**
     * Receives all click callbacks. While it is null, clicks still change selection and checked
     * state but report nothing.
     */
    private OnActionListener actionListener;

    /**
     * Holds the circles in creation order, levels 1 to 4. onClick walks this list so that after a
     * click only the clicked circle stays selected.
     */
    private List<PenWidthRoundView> penWidthViews = new ArrayList<>();
    /**
     * Holds every button added through addAction, searched one by one whenever an id is looked up.
     */
    private List<ActionView> actions = new ArrayList<>();

    private ViewGroup actionContainer;
    private ViewGroup penWidthContainer;
    /**
     * Supplies the toolbar height, paddings, icon size and text size. It is set in initView before
     * any of these are read.
     */
    private DimenProvider actionHelper;

    public DocSignActionView(Context context) {
        super(context);
        initView(context);
    }

    public DocSignActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DocSignActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout directly to this LinearLayout,
        // so the two containers are found inside it.
        View root = inflater.inflate(AppResources2.Layout2.sign_action_view, this);
        actionContainer = (ViewGroup) root.findViewById(AppResources2.Id.view_action);
        penWidthContainer = (ViewGroup) root.findViewById(AppResources2.Id.view_pen_width);

        if (DeviceUtil.isPad(context)) {
            actionHelper = new PadDimenProvider();
        } else {
            actionHelper = new PhoneDimenProvider();
        }

        // Forces the action row to the provider's toolbar height, the same height each added
        // button gets. When the row has no layout params, nothing is changed.
        ViewGroup.LayoutParams layoutParams = actionContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = getActionViewHeight();
            actionContainer.setLayoutParams(layoutParams);
        }

        // Creates pen levels 1 to 4 in this order. The circle whose level equals the stored
        // PenWidthConfig level starts selected.
        addPenWidthView(context, 1, false);
        addPenWidthView(context, 2, false);
        addPenWidthView(context, 3, false);
        addPenWidthView(context, 4, false);
    }

    /**
     * FormSignView also uses this height, to place the toolbar just above the signing area and to
     * keep the area below it.
     */
    public int getActionViewHeight() {
        return actionHelper.getActionViewHeight(getContext());
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void addPenWidthView(Context context, int penWidth, boolean selected) {
        // Each circle gets a square cell of pen_item_view_size pixels.
        // togglePenWidthViewVisibility reuses the same size as its offset.
        int penItemViewSize = context.getResources().getDimensionPixelSize(AppResources2.Dimen.pen_item_view_size);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(penItemViewSize, penItemViewSize);

        PenWidthRoundView view = new PenWidthRoundView(context);
        view.setPenWidth(penWidth);
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(this);
        penWidthContainer.addView(view);
        // The starting state comes from comparing this level with the persisted one through
        // isPenWidthSelected.
        if (isPenWidthSelected(penWidth)) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }

        penWidthViews.add(view);
    }

    public void addAction(int id, String iconText, String title) {
        addAction(id, iconText, title, false);
    }

    /**
     * Creates a CheckActionView when isCheckable is true, otherwise a plain ActionView, and
     * appends it to the action row, so buttons appear in the order they are added.
     */
    public void addAction(int id, String iconText, String title, boolean isCheckable) {
        ActionView actionView = null;
        if (isCheckable) {
            actionView = new CheckActionView(getContext());
        } else {
            actionView = new ActionView(getContext());
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, getActionViewHeight());
        // verMargin holds the provider's horizontal margin and horMargin its vertical one. They
        // become the left/right and top/bottom padding respectively.
        int verMargin = actionHelper.getHorMargin(getContext());
        int horMargin = actionHelper.getVerMargin(getContext());
        actionView.setPadding(verMargin, horMargin, verMargin, horMargin);

        // sizeHint carries the action id. setActionEnable, setActionChecked and onClick all read
        // it back from here.
        actionView.sizeHint = id;
        actionView.setText(iconText, title);
        actionView.setLayoutParams(layoutParams);
        actionView.setOnClickListener(this);
        actionView.setIconSize(actionHelper.getIconSize(getContext()));
        actionView.setTextSize(actionHelper.getTextSize(getContext()));
        actionContainer.addView(actionView);

        actions.add(actionView);
    }

    /**
     * Flips the picker between VISIBLE and GONE. When an anchor view and margin params exist, it
     * also widens the picker to the toolbar's measured width and indents it by the anchor's left
     * edge minus one circle size. For example, left 400 and size 120 give a left padding of 280.
     */
    public void togglePenWidthViewVisibility(View view) {
        if (penWidthContainer != null) {
            int visibility = penWidthContainer.getVisibility();
            penWidthContainer.setVisibility(visibility == View.VISIBLE ?
                    View.GONE : View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) penWidthContainer.getLayoutParams();
            if (view != null && layoutParams != null) {
                //调整宽度
                layoutParams.width = actionContainer.getMeasuredWidth();
                //调整位置,与画笔选项重合
                int left = view.getLeft();
                int penItemViewSize = getContext().getResources().
                        getDimensionPixelSize(AppResources2.Dimen.pen_item_view_size);
                int padding = left - penItemViewSize;
                penWidthContainer.setPadding(padding, 0, 0, 0);

                penWidthContainer.setLayoutParams(layoutParams);
            }
        }
    }

    public void hidePenWidthView() {
        if (penWidthContainer != null) {
            penWidthContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Applies to every button whose id matches, so buttons sharing an id all change. An unknown id
     * changes nothing.
     */
    public void setActionEnable(int id, boolean enable) {
        for (ActionView view : actions) {
            if (view != null && view.sizeHint == id) {
                view.setEnabled(enable);
            }
        }
    }

    /**
     * Uses the same id matching as setActionEnable, but sets the checked state.
     */
    public void setActionChecked(int id, boolean isChecked) {
        for (ActionView view : actions) {
            if (view != null && view.sizeHint == id) {
                view.setChecked(isChecked);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A circle click makes that circle the only selected one, closes the picker and reports
        // its level.
        if (v instanceof PenWidthRoundView) {
            PenWidthRoundView view = (PenWidthRoundView) v;
            view.setSelected(true);

            for (PenWidthRoundView item : penWidthViews) {
                if (item != null && item != v) {
                    item.setSelected(false);
                }
            }

            penWidthContainer.setVisibility(GONE);

            if (actionListener != null) {
                actionListener.onPenWidthChange(view.getPenWidth());
            }

        } else if (v instanceof ActionView) {
            // The clicked button's checked state is flipped on every click before the listener
            // runs, so the listener sees the new state.
            ActionView view = (ActionView) v;
            //toggle状态
            view.setChecked(!view.isChecked());

            if (actionListener != null) {
                actionListener.onActionClick(v, view.sizeHint);
            }
        }
    }

    /**
     * Reads the level from PenWidthConfig on every call and compares it with the given one.
     */
    private boolean isPenWidthSelected(int penWidth) {
        return penWidth == PenWidthConfig.loadPenWidth();
    }

    /**
     * FormSignView implements this. actionId is the id given to addAction, and penWidth is one of
     * the levels 1 to 4 created here.
     */
    public interface OnActionListener {
        void onActionClick(View view, int actionId);

        void onPenWidthChange(int penWidth);

    }
}
