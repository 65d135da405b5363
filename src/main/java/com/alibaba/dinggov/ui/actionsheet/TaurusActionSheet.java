/*
 * Builds a bottom action sheet from a header, items, a click listener and a layout manager, and
 * shows it as a DialogFragment registered under a tag. TaurusActionSheetBuilder fills a
 * TaurusActionSheet with that configuration. show2 looks the tag up in the activity's fragment
 * manager and either reuses the ActionSheet already there or creates one and copies the
 * configuration into it. ActionSheet turns its window into a full-width bottom panel, builds each
 * item's view, lets the layout manager place them, and dismisses itself after a click. dismiss2
 * removes whatever DialogFragment holds the same tag.
 */
package com.alibaba.dinggov.ui.actionsheet;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.dinggov.ui.actionsheet.header.BaseHeaderItem;
import com.alibaba.dinggov.ui.actionsheet.header.NormalHeaderItem;
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem;
import com.alibaba.dinggov.ui.actionsheet.layout.ActionLayoutManger;
import com.alibaba.dinggov.ui.actionsheet.layout.LinearActionLayoutManager;

import java.util.ArrayList;
import java.util.List;

import taurus.DensityUtil;
import taurus.LoadingResources;
import taurus.TaurusLogger;

/**
 * 通用滑动选项卡，封装了一套常用方法
 */
public class TaurusActionSheet {

    private static final String TAG = "TaurusActionSheet";
    /**
     * Fragment-manager tag that show2 and dismiss2 use to find the sheet; it is also passed to
     * every log call.
     */
    private final String tag;

    private BaseHeaderItem header;
    private ArrayList<BaseActionItem> items;
    private OnItemClickListener itemClickListener;
    /**
     * A linear layout is used unless the builder replaces it.
     */
    private ActionLayoutManger layoutManager = new LinearActionLayoutManager();

    private TaurusActionSheet(String tag) {
        this.tag = tag;
        items = new ArrayList<BaseActionItem>();
    }

    public void show2(FragmentActivity fragmentActivity) {
        // isAtLeast(CREATED) is false only for the INITIALIZED and DESTROYED states, so such a
        // host is rejected before its fragment manager is used.
        if (!fragmentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            TaurusLogger.warn(TAG, tag, "Host of dialog has destroyed, don't call"
                    + " TaurusActionSheet.show() any more!");
            return;
        }

        Fragment actionSheetFr = fragmentActivity.getSupportFragmentManager()
                .findFragmentByTag(tag);
        // The tag may belong to some other kind of fragment. Casting that to ActionSheet below
        // would fail, so the call stops here.
        if (actionSheetFr != null && !(actionSheetFr instanceof ActionSheet)) {
            TaurusLogger.warn(TAG, tag, "dialog is not ActionSheet!");
            return;
        }

        // Configuration is copied only into a new fragment; a reused ActionSheet keeps what it was
        // given when it was created. The item list is passed by reference, so the fragment and
        // this object share one list.
        if (actionSheetFr == null) {
            actionSheetFr = new ActionSheet();

            if (header != null) {
                ((ActionSheet) actionSheetFr).setHeader(header);
            }
            if (items != null) {
                ((ActionSheet) actionSheetFr).setItems(items);
            }
            if (itemClickListener != null) {
                ((ActionSheet) actionSheetFr).setItemClickListener(itemClickListener);
            }
            if (layoutManager != null) {
                ((ActionSheet) actionSheetFr).setLayoutManager(layoutManager);
            }
        }

        // A sheet already added under this tag is not shown a second time.
        if (actionSheetFr.isAdded()) {
            TaurusLogger.warn(TAG, tag,
                    "ActionSheet has been added, so ignore TaurusActionSheet.show()"
                            + " this time!" );
        } else {
            // DialogFragment.show commits a fragment transaction, which throws once the state is
            // saved. For that reason the call is dropped with a warning when the state is saved or
            // the manager is destroyed.
            if (fragmentActivity.getSupportFragmentManager().isStateSaved()
                    || fragmentActivity.getSupportFragmentManager().isDestroyed()) {
                TaurusLogger.warn(TAG, tag,
                        "activity has been Destroyed, so ignore TaurusActionSheet.show()"
                                + " this time!");
            } else {
                ((ActionSheet) actionSheetFr).show(fragmentActivity.getSupportFragmentManager(), tag);
            }
        }
    }

    public void dismiss2(FragmentActivity fragmentActivity) {
        if (!fragmentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }

        Fragment actionSheetFr = fragmentActivity.getSupportFragmentManager()
                .findFragmentByTag(tag);
        // instanceof is false for null, so a missing fragment makes this a no-op.
        // dismissAllowingStateLoss works even after the state has been saved.
        if (actionSheetFr instanceof DialogFragment) {
            ((DialogFragment) actionSheetFr).dismissAllowingStateLoss();
        }
    }

    public static class TaurusActionSheetBuilder {

        /**
         * Each builder owns one sheet, and build returns that same instance, so later builder
         * calls keep changing it.
         */
        private TaurusActionSheet sheet;

        public TaurusActionSheetBuilder(String tag) {
            sheet = new TaurusActionSheet(tag);
        }

        public TaurusActionSheetBuilder setHeaderTitle(String title) {
            // Shorthand for a NormalHeaderItem with its default height and ripple background.
            sheet.header = NormalHeaderItem.create(title);
            return this;
        }

        public TaurusActionSheetBuilder setHeader(BaseHeaderItem header) {
            sheet.header = header;
            return this;
        }

        public TaurusActionSheetBuilder setLayoutManager(ActionLayoutManger layoutManager) {
            sheet.layoutManager = layoutManager;
            return this;
        }

        public TaurusActionSheetBuilder addItem(BaseActionItem item) {
            sheet.items.add(item);
            return this;
        }

        public TaurusActionSheetBuilder addItems(List<BaseActionItem> items) {
            sheet.items.addAll(items);
            return this;
        }

        public TaurusActionSheetBuilder setItemClickListener(OnItemClickListener listener) {
            sheet.itemClickListener = listener;
            return this;
        }

        public TaurusActionSheet build() {
            return sheet;
        }

    }

    public static class ActionSheet extends DialogFragment {

        private BaseHeaderItem header;
        private ArrayList<BaseActionItem> items = new ArrayList<BaseActionItem>();
        private OnItemClickListener itemClickListener;
        private ActionLayoutManger layoutManager = new LinearActionLayoutManager();

        public void setHeader(BaseHeaderItem header) {
            this.header = header;
        }

        public void setItems(ArrayList<BaseActionItem> items) {
            this.items = items;
        }

        public void setItemClickListener(OnItemClickListener clickListener) {
            this.itemClickListener = clickListener;
        }

        public void setLayoutManager(ActionLayoutManger layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            Window dialogContainer = dialog.getWindow();
            if (dialogContainer != null) {
                //消除左右padding，这样设置才可以让content的背景宽度从左到右都满屏
                dialogContainer.getDecorView().setPadding(0, 0, 0, 0);
                // A transparent window background leaves only the content visible. MATCH_PARENT
                // width, WRAP_CONTENT height and BOTTOM gravity then turn the dialog into a panel
                // along the bottom edge that slides in with the input-method animation.
                dialogContainer.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = dialogContainer.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.BOTTOM;
                params.windowAnimations = android.R.style.Animation_InputMethod;
                dialogContainer.setAttributes(params);
            }
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(LoadingResources.layout.layout_action_sheet_container, container, false);

            // The header slot is shown only when a header was set and is hidden with GONE
            // otherwise, so it takes no space.
            ViewGroup headerContainer = rootView.findViewById(LoadingResources.id.fl_header);
            if (header != null) {
                headerContainer.setVisibility(View.VISIBLE);
                View headerItemView = header.onCreateView(getContext(), headerContainer);
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // A positive header height is taken as dp and converted to pixels; for example, a
                // NormalHeaderItem has a height of 56. Zero or less lets the header wrap its
                // content.
                if (header.getHeight() > 0) {
                    height = DensityUtil.dpToPx(getContext(), (float) header.getHeight());
                }
                headerContainer.addView(headerItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            } else {
                headerContainer.setVisibility(View.GONE);
            }

            // The layout manager supplies the container. Each item builds its view against the
            // container and its own position. onLayoutChildren then places all the views together
            // once the loop is done.
            ViewGroup itemContainer = layoutManager.onContainerCreate(getContext());
            List<View> itemViews = new ArrayList<View>();
            for (int i = 0; i < items.size(); i++) {
                BaseActionItem item = items.get(i);
                // An unsupported item is only logged; its view is still created and added.
                if (!item.support(layoutManager)) {
                    TaurusLogger.error(TAG, TAG, "item " + item.getClass().getSimpleName() + "is not support "
                            + layoutManager.getClass().getSimpleName() + ", please check your usage of TaurusActionSheet!");

                }
                View itemView = item.onCreateView(getContext(), itemContainer, layoutManager, i);
                if (item.isClickable()) {
                    // The loop index changes, so the lambda captures a final copy of it.
                    int finalI = i;
                    itemView.setOnClickListener(v -> handleItemClick(item, finalI, v));
                }
                itemViews.add(itemView);
            }
            layoutManager.onLayoutChildren(getContext(), itemContainer, itemViews);
            ((ViewGroup) rootView).addView(itemContainer);
            return rootView;
        }

        private void handleItemClick(BaseActionItem item, int index, View v) {
            // An item's own listener takes precedence over the sheet-wide one. Either way, the
            // sheet is dismissed after the click, even when no listener is set.
            if (item.getOnItemClickListener() != null) {
                item.getOnItemClickListener().onClick(v, item.getTag(), index);
            } else if (itemClickListener != null) {
                itemClickListener.onClick(v, item.getTag(), index);
            }
            dismiss();
        }
    }
}
