/*
 * Shows a popup whose content is a DtToolTipLayout holding an inflated arrow. The popup stays
 * transparent until the base class reports its position, then the arrow is placed and the popup is
 * made opaque after animationDelay milliseconds. showAt fires the show listeners and starts
 * watching the tooltip's layout changes, and onDismiss fires the dismiss listeners and stops
 * watching. Each layout change compares the configuration orientation with lastOrientation. On a
 * change while showing, it reruns the base relayout with repositioning set, so that pass does not
 * count as a new show.
 */
package com.alibaba.android.dingtalkbase.widgets.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.android.dingtalkui.tooltip.DtToolTipLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import taurus.BasePopupWindow;
import taurus.UiResource;

public class DtPopupWindowWithArrow extends BasePopupWindow<DtPopupWindowWithArrow> implements View.OnLayoutChangeListener {
    /**
     * Selects which formula updateArrowPosition uses; values 0 to 7 are handled, and any other
     * value leaves the arrow position unchanged.
     */
    private int arrowDirection;

    public static interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    public static interface ShowListener {
        void onShown();
    }

    public static interface ViewBinder {
        void onBind(View contentView, DtPopupWindowWithArrow popupWindow);
    }

    protected ViewBinder binder;
    protected View.OnClickListener clickListener;
    protected Context context;
    protected Boolean visibleOverride = null;
    /**
     * Added to every computed arrow position before it is passed to setArrowPosition.
     */
    private int arrowOffset = 0;
    private DtToolTipLayout toolTipLayout;
    /**
     * Stays at -1 until the first layout change after construction, which lets that first change
     * notify orientation listeners without forcing a relayout.
     */
    private int lastOrientation = -1;
    /**
     * True only while onLayoutChange runs relayout; showAt checks it so that pass fires no show
     * listeners.
     */
    private boolean repositioning = false;
    /**
     * Milliseconds between positioning and setting the tooltip's alpha back to 1.
     */
    private int animationDelay = 300;

    private final List<ShowListener> showListeners = new ArrayList();
    private final List<OrientationListener> orientationListeners = new ArrayList();
    private final List<PopupWindow.OnDismissListener> dismissListeners = new ArrayList();

    public DtPopupWindowWithArrow(Context context) {
        super();
        this.context = context;
        this.init(context);
        this.toolTipLayout = new DtToolTipLayout(context);
        this.toolTipLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View arrowView = this.createArrowView(this.toolTipLayout);
        this.toolTipLayout.addView(arrowView);
        this.setContentView(this.toolTipLayout);
        // Starts fully transparent so the popup is not seen before the arrow is placed; the
        // positioned listener below restores full alpha.
        this.toolTipLayout.setAlpha(0.0F);
        // Each positioning recomputes the arrow and then posts the alpha change on the tooltip
        // view, so it runs on the UI thread after the delay.
        this.addOnPositionedListener(new BasePopupWindow.OnPositionedListener() {
            @Override
            public void onPositioned(BasePopupWindow popupWindow, int left, int top, int right, int bottom) {
                DtPopupWindowWithArrow.this.updateArrowPosition();
                DtPopupWindowWithArrow.this.toolTipLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DtPopupWindowWithArrow.this.toolTipLayout.setAlpha(1.0F);
                    }
                }, (long)DtPopupWindowWithArrow.this.animationDelay);
            }
        });
    }

    /**
     * Inflated with no parent, so no layout params from targetParent are applied; the constructor
     * then adds the result to the tooltip layout. A subclass may override this to supply another
     * arrow view.
     */
    public View createArrowView(ViewGroup targetParent) {
        return LayoutInflater.from(targetParent.getContext()).inflate(UiResource.layout._ui_private_popup_window_with_arrow_layout, (ViewGroup)null);
    }

    /**
     * Applies the click listener and then the binder to the content view; a null one is skipped.
     */
    @Override
    protected void onBindContentView(View contentView, DtPopupWindowWithArrow popupWindow) {
        if (this.clickListener != null) {
            contentView.setOnClickListener(this.clickListener);
        }

        if (this.binder != null) {
            this.binder.onBind(contentView, popupWindow);
        }

    }

    /**
     * Show listeners fire only when the base call left the popup showing and this is not the
     * relayout from onLayoutChange. The layout listener is added on every call so orientation
     * changes are tracked while shown.
     */
    @Override
    public void showAt(View anchorView, int x, int y, int width, int height) {
        super.showAt(anchorView, x, y, width, height);
        if (this.isShowing() && !this.repositioning) {
            Iterator iterator = this.showListeners.iterator();

            while(iterator.hasNext()) {
                ShowListener listener = (ShowListener)iterator.next();
                listener.onShown();
            }
        }

        this.toolTipLayout.addOnLayoutChangeListener(this);
    }

    /**
     * Dismiss listeners run after the base handling, then layout tracking stops; lastOrientation
     * keeps its value, so after a new show the next layout change compares against the orientation
     * last seen.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        Iterator iterator = this.dismissListeners.iterator();

        while(iterator.hasNext()) {
            PopupWindow.OnDismissListener listener = (PopupWindow.OnDismissListener)iterator.next();
            listener.onDismiss();
        }

        this.toolTipLayout.removeOnLayoutChangeListener(this);
    }

    /**
     * Runs on each tooltip layout pass but acts only when the configuration orientation differs
     * from the stored one. Orientation listeners hear every change, including the first one after
     * construction; a relayout happens only while showing and once an earlier orientation is
     * known.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int orientation = this.context.getResources().getConfiguration().orientation;
        if (this.lastOrientation != orientation) {
            Iterator iterator = this.orientationListeners.iterator();

            while(iterator.hasNext()) {
                OrientationListener orientationListener = (OrientationListener)iterator.next();
                orientationListener.onOrientationChanged(orientation);
            }

            if (this.isShowing() && this.lastOrientation != -1) {
                // Both flags bracket relayout so that showAt, if the base relayout reaches it,
                // skips the show listeners.
                this.repositioning = true;
                this.setRelayoutMode(true);
                this.relayout();
                this.setRelayoutMode(false);
                this.repositioning = false;
            }

            this.lastOrientation = orientation;
        }

    }

    // Moves the arrow so that it points at the centre of the anchor view.
    private void updateArrowPosition() {
        // Cases 0 and 5 measure from popupWidth: with popupWidth 200, anchor width 40 and arrow
        // width 10 the position is 200 - (20 + 5) = 175. Cases 2 and 7 measure the same distance
        // from zero (20 - 5 = 15). Cases 1 and 6 centre the arrow on the popup width, and cases 3
        // and 4 centre it on the popup height. popupWidth, popupHeight and anchorView come from
        // the base class.
        switch(this.arrowDirection) {
            case 0:
            case 5: {
                int x = this.popupWidth - (this.anchorView.getWidth() / 2 + this.toolTipLayout.getArrowWidth() / 2);
                this.toolTipLayout.setArrowPosition(x + this.arrowOffset);
                break;
            }
            case 1:
            case 6:
                this.toolTipLayout.setArrowPosition(this.popupWidth / 2 - this.toolTipLayout.getArrowWidth() / 2 + this.arrowOffset);
                break;
            case 2:
            case 7: {
                int x = this.anchorView.getWidth() / 2 - this.toolTipLayout.getArrowWidth() / 2;
                this.toolTipLayout.setArrowPosition(x + this.arrowOffset);
                break;
            }
            case 3:
            case 4:
                this.toolTipLayout.setArrowPosition(this.popupHeight / 2 - this.toolTipLayout.getArrowWidth() / 2 + this.arrowOffset);
                break;
            default:
                break;
        }
        // Redraws even when no case matched.
        this.toolTipLayout.invalidate();
    }
}
