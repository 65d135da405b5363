package com.alibaba.android.dingtalk.photoui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import taurus.MenuItem2;

/**
 * The options menu of the picture viewer: the menu items, then the extra items under a divider.
 * Picking an item closes the menu and, when the item is enabled, hands it to the listener. Items
 * may be added while the menu is showing (for example once a QR code in the picture is decoded).
 */
public class PicOptionsMenuDialog {

    private final List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
    private final List<MenuItem2> extraMenuItems = new ArrayList<MenuItem2>();
    private OnMenuItemClickListener listener;
    private Dialog dialog;
    private LinearLayout container;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem2 item);
    }

    public static PicOptionsMenuDialog newInstance(List<MenuItem2> menuItems, List<MenuItem2> extraMenuItems) {
        PicOptionsMenuDialog menuDialog = new PicOptionsMenuDialog();
        if (menuItems != null) {
            menuDialog.menuItems.addAll(menuItems);
        }
        if (extraMenuItems != null) {
            menuDialog.extraMenuItems.addAll(extraMenuItems);
        }
        return menuDialog;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(container);
        dialog.setContentView(scrollView);
        dialog.setCanceledOnTouchOutside(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        render();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Adds an item to the extra items (extra true) or to the menu items, and shows it at once when
     * the menu is showing.
     */
    public void addMenuItem(boolean extra, MenuItem2 item) {
        if (item == null) {
            return;
        }
        (extra ? extraMenuItems : menuItems).add(item);
        if (isShowing()) {
            render();
        }
    }

    /** Replaces the extra items, and shows them at once when the menu is showing. */
    public void setExtraMenuItems(List<MenuItem2> items) {
        extraMenuItems.clear();
        if (items != null) {
            extraMenuItems.addAll(items);
        }
        if (isShowing()) {
            render();
        }
    }

    private void render() {
        container.removeAllViews();
        addItems(menuItems);
        if (!menuItems.isEmpty() && !extraMenuItems.isEmpty()) {
            View divider = new View(container.getContext());
            divider.setBackgroundColor(0xFFE5E5E5);
            container.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        addItems(extraMenuItems);
    }

    private void addItems(List<MenuItem2> items) {
        int padding = (int) (16 * container.getResources().getDisplayMetrics().density);
        for (final MenuItem2 item : items) {
            if (item == null) {
                continue;
            }
            TextView textView = new TextView(container.getContext());
            if (item.useTitle()) {
                textView.setText(item.primaryText);
            } else {
                textView.setText(item.title);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding, padding, padding, padding);
            textView.setEnabled(item.enabled);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (item.enabled && listener != null) {
                        listener.onMenuItemClick(item);
                    }
                }
            });
            container.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
