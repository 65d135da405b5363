/*
 * Shows a full-width dialog fixed to the bottom of the screen, with a title, a single-choice list
 * of text rows and a confirm button that reports the chosen row. SheetBuilder copies its settings
 * onto either the sheet already registered under the same tag or a new one. showSheet then stores
 * the listener and shows the sheet under that tag. onCreateView builds one row per item and marks
 * the row at selectedIndex. Row taps move that index, and confirm passes the tag and index to the
 * listener before dismissing.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget.bottomsheet;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import taurus.AppResources4;
import taurus.DensityUtil;
import taurus.TaurusManager;

public class AvActionBottomSheet extends DialogFragment {

    /**
     * Set only by SheetBuilder.build(); showSheet uses it to reach the fragment manager, and
     * onCreateView uses it to inflate rows.
     */
    private FragmentActivity activity;
    private String tag;
    private String title;
    private List<String> items;
    private String confirmText;
    /**
     * Zero unless set, so the first row starts marked; a value outside the item range marks no row
     * but is still reported on confirm.
     */
    private int selectedIndex;
    private String data;
    private int mode;
    private OnConfirmListener listener;

    public interface OnConfirmListener {

        void onConfirm(View view, String tag, int selectedIndex);

    }

    public static class SheetBuilder {

        private FragmentActivity activity;
        private String tag;
        private String title;
        private String confirmText;
        private List<String> items;
        private int selectedIndex;
        private String data;
        private int mode;

        public SheetBuilder setActivity(FragmentActivity activity) {
            this.activity = activity;
            return this;
        }

        public SheetBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public SheetBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SheetBuilder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public SheetBuilder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        /**
         * Requires setActivity to have been called, because the lookup below goes through the
         * activity's fragment manager.
         */
        public AvActionBottomSheet build() {
            // Reusing the fragment found under this tag means a repeated build reconfigures the
            // sheet already registered instead of creating a second one, and showSheet's isAdded
            // check then keeps it from being added twice.
            Fragment existedFragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            AvActionBottomSheet bottomSheet;
            if (existedFragment instanceof AvActionBottomSheet) {
                bottomSheet = (AvActionBottomSheet) existedFragment;
            } else {
                bottomSheet = new AvActionBottomSheet();
            }
            bottomSheet.activity = activity;
            bottomSheet.tag = tag;
            bottomSheet.title = title;
            bottomSheet.confirmText = confirmText;
            bottomSheet.items = items;
            bottomSheet.data = data;
            bottomSheet.mode = mode;
            bottomSheet.selectedIndex = selectedIndex;

            return bottomSheet;
        }

    }

    /**
     * Does nothing until build() has given the sheet an activity. Each call replaces the previous
     * listener; a sheet that is already added stays up and is not added again.
     */
    public void showSheet(OnConfirmListener listener) {
        if (activity == null) {
            return;
        }
        this.listener = listener;
        if (isAdded()) {
            return;
        }
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if(window != null) {
            // Zero padding and a transparent background let the layout reach the screen edges. The
            // bottom gravity, full width and wrap-content height make it sit as a bottom sheet,
            // and the input-method animation makes it slide in and out from below.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = android.R.style.Animation_InputMethod;
            window.setAttributes(lp);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(AppResources4.layout.avmeeting_bottom_sheet_mute_all, container, false);
        inflate.findViewById(AppResources4.id.iv_close)
                .setOnClickListener(v -> onCloseClick(v));
        TextView titleView = inflate.findViewById(AppResources4.id.tv_title);
        // An empty title or confirm text keeps whatever the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        TextView confirmView = inflate.findViewById(AppResources4.id.tv_confirm);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        confirmView.setOnClickListener(v -> onConfirmClick(v));
        LinearLayout llContent = inflate.findViewById(AppResources4.id.ll_content);
        if (items != null) {
            for (int index = 0; index < items.size(); ++index) {
                String content = items.get(index);
                View childView = LayoutInflater.from(activity).inflate(AppResources4.layout.avmeeting_bottom_sheet_mute_all_item, null);
                TextView itemContentView = childView.findViewById(AppResources4.id.tv_item_content);
                itemContentView.setText(content);
                // A final copy of the loop index is needed for the lambda to capture.
                final int position = index;
                childView.setOnClickListener(v -> onItemClick(position, llContent, v));
                childView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(TaurusManager.getApplication(), 54.0F)));
                llContent.addView(childView);
            }
            // Runs once, after all rows are added. Child i of llContent is item i, so the initial
            // selectedIndex lines up with the right row.
            updateSelection(llContent);
        }
        return inflate;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * The tag lets one listener tell several sheets apart. The sheet dismisses even when no
     * listener was given.
     */
    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirm(view, tag, selectedIndex);
        }
        dismiss();
    }

    /**
     * Example: with three rows and row 0 marked, tapping row 2 sets selectedIndex to 2, and
     * updateSelection then shows row 2's icon and hides the icons of rows 0 and 1.
     */
    private void onItemClick(int index, LinearLayout llContent, View view) {
        selectedIndex = index;
        updateSelection(llContent);
    }

    /**
     * Shows the iv_selected icon only on the child whose position equals selectedIndex and hides
     * it on every other child; children without that icon are skipped.
     */
    private void updateSelection(LinearLayout llContent) {
        for (int i = 0; i < llContent.getChildCount(); ++i) {
            View contentItemView = llContent.getChildAt(i);
            if (contentItemView != null) {
                View selectorIconView = contentItemView.findViewById(AppResources4.id.iv_selected);
                if (selectorIconView != null) {
                    if (i == selectedIndex) {
                        selectorIconView.setVisibility(View.VISIBLE);
                    } else {
                        selectorIconView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
