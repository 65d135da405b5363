/*
 * Shows a dialog fragment as a bottom sheet that opens fully expanded over a transparent style and
 * closes itself when the sheet collapses. onCreateDialog builds the styled BottomSheetDialog, and
 * onStart, which runs once that dialog exists, finds the sheet's frame, sets its behavior to
 * expanded with zero peek height and attaches a callback that dismisses on collapse.
 */
package com.alibaba.taurus.uikit.widget.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.R;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import taurus.LoadingResources;

public class BaseFullBottomSheetFragment extends BottomSheetDialogFragment {

    private BottomSheetBehavior<FrameLayout> behavior;



    private int state = 0;

    public BaseFullBottomSheetFragment() {
    }

    /**
     * The root view made by onCreateView; throws when called before it or after onDestroyView.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getContext() == null)
            return super.onCreateDialog(savedInstanceState);
        return new BottomSheetDialog(getContext(), LoadingResources.style.TransparentBottomSheetStyle);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return super.onCreateView(inflater, container, savedInstanceState);
    }



    @Override
    public void onStart() {
        super.onStart();

        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // The frame is looked up through the dialog's delegate by the design library's sheet id;
        // if it isn't found, the sheet keeps its default behavior and no callback is attached.
        FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            behavior = BottomSheetBehavior.from(bottomSheet);
            // Zero peek height means the collapsed state shows nothing, which is why collapsing is
            // treated below as closing the sheet.
            behavior.setPeekHeight(0);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    Log.d("onStateChanged ", "s: " + newState);
                    // Only the collapsed state dismisses; dragging, settling and expanded states
                    // are just logged.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }
            });
        }
    }
}
