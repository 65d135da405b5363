package com.alibaba.taurus.uikit.widget.picker.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Base of the pickers that pop up from the bottom of the screen: a subclass inflates its content
 * into contentContainer (after initViews) and shows the picker with show(). Back and a touch
 * outside close it unless turned off; the dismiss listener is told when it closes.
 */
public class BasePickerView {

    /** Told when the picker has closed; o is the picker. */
    public interface OnDismissListener {
        void onDismiss(Object o);
    }

    protected final Context context;
    protected PickerOptions pickerOptions;
    protected ViewGroup contentContainer;
    private Dialog dialog;
    private OnDismissListener onDismissListener;

    public BasePickerView(Context context) {
        this.context = context;
    }

    /** Makes the window of the picker and the container its content goes into. */
    protected void initViews() {
        contentContainer = new FrameLayout(context);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The picker slides in from the bottom and out again. */
    protected void initAnim() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
    }

    /** Tells the dismiss listener when the picker closes, however it closes. */
    protected void initEvents() {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(BasePickerView.this);
                }
            }
        });
    }

    /** A view of the picker's content; null when it has none with the id. */
    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Whether the back key closes the picker. */
    public void setKeyBackCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /** Whether a touch outside the picker closes it. */
    public void setOutSideCancelable(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public BasePickerView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }
}
