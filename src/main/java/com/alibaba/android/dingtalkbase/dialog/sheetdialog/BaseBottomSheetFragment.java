/*
 * Subclasses supply the sheet body through createContentView and may adjust it in
 * onPrepareContent, which runs every time a dialog is created. show and onAttach register an
 * ActivityDismissHelper against the host Activity, and the helper's dismiss requests come back
 * through onDismissRequest. dismiss releases the helper. onDestroy detaches the cached view so
 * that the next onCreateDialog can insert it into a new container.
 */
package com.alibaba.android.dingtalkbase.dialog.sheetdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import taurus.ActivityUtils;
import taurus.ActivityDismissHelper;
import taurus.GaeaFeatureGates;

/**
 * Bottom sheet whose content view is built once and reused when the dialog is recreated. It opens
 * fully expanded and registers with ActivityDismissHelper while shown.
 */
public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment implements ActivityDismissHelper.OnDismissRequestListener {

    protected View contentView;

    protected BottomSheetBehavior behavior;

    protected Dialog dialog;

    protected Context context;

    private ActivityDismissHelper helper = null;

    /**
     * show sets this when the fragment has no context yet. onAttach consumes it and always clears
     * it, so registration is deferred at most once.
     */
    private boolean registerOnAttach = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (registerOnAttach && context instanceof Activity && ActivityUtils.isActivityValid((Activity) context)) {
            if (helper == null) {
                helper = new ActivityDismissHelper();
            }
            helper.show((Activity) context, this);
        }
        registerOnAttach = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        if (contentView == null) {
            // context is the value stored in onAttach. The view is built only for the first dialog
            // and reused after that.
            contentView = createContentView(context, dialog);
        }
        onPrepareContent();
        dialog.setContentView(contentView);

        // The behavior belongs to the sheet container that setContentView placed around
        // contentView, so it can only be looked up after that call. The container is made
        // transparent so only contentView's own background shows.
        behavior = BottomSheetBehavior.from((View) contentView.getParent());
        behavior.setHideable(true);
        ((View) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        // Height is zero before layout, so the peek height is set in a posted runnable after
        // contentView has been measured. With peek equal to the full height, the collapsed state
        // shows all of the content.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                behavior.setPeekHeight(contentView.getHeight());
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        // A View can have only one parent, so contentView is removed from its container here.
        // Otherwise setContentView on the next dialog would throw.
        super.onDestroy();
        ((ViewGroup) contentView.getParent()).removeView(contentView);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // The helper is registered only for a live Activity. If not yet attached, registration
        // happens in onAttach. Otherwise the sheet is shown without it.
        if (context instanceof Activity && ActivityUtils.isActivityValid((Activity) context)) {
            if (helper == null) {
                helper = new ActivityDismissHelper();
            }
            helper.show((Activity) context, this);
            return super.show(transaction, tag);
        }
        registerOnAttach = context == null;
        return super.show(transaction, tag);
    }

    @Override
    public void dismiss() {
        // The helper is released first, whichever dismiss path the feature gate then selects.
        // dismissAllowingStateLoss does not throw after the host's state has been saved, unlike
        // dismiss.
        if (helper != null) {
            helper.release();
        }
        if (GaeaFeatureGates.isDismissDialogFixEnabled()) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    @Override
    public void onDismissRequest() {
        dismiss();
    }

    public boolean isShowing(){
        return dialog != null && dialog.isShowing();
    }

    public void onPrepareContent() {

    }

    public abstract View createContentView(Context context, Dialog dialog);
}
