/*
 * Builds its whole layout in code in the constructor: a close mark, an image, a title and content
 * text, and a row with cancel and confirm buttons. setPages keeps its own list of the caller's
 * Bundles and shows the first page. Each confirm click moves pageIndex on through showPage until
 * the last page, then hands the click to the confirm listener. Cancel and close listeners go
 * straight onto their views, while the confirm listener is kept in a field because the dialog's
 * own click handler must run first.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import taurus.DisplayUtils;

/**
 * A dialog that introduces a feature in pages; each page is a Bundle with an image ("resource"),
 * a "title" and a "content". Confirm moves to the next page and, on the last one, runs the
 * confirm listener; cancel and the close mark run their own listeners.
 */
public class DDUpgradeDialog extends DDDialog {
    /**
     * Emptied and refilled by setPages, so later changes to the caller's list do not change the
     * pages shown.
     */
    private final List<Bundle> pages = new ArrayList<>();
    /**
     * Index into pages of the page on screen; setPages resets it to 0 and only the confirm click
     * raises it, never past pages.size() - 1.
     */
    private int pageIndex;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmView;
    private final TextView cancelView;
    private final TextView closeView;
    private View.OnClickListener confirmListener;

    public DDUpgradeDialog(Context context) {
        super(context);
        // Called before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context ctx = getContext();
        int padding = DisplayUtils.dp2px(ctx, 16f);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        closeView = new TextView(ctx);
        closeView.setText("\u00d7");
        closeView.setGravity(Gravity.END);
        // The close mark spans the full width with its text aligned to the end side.
        root.addView(closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        imageView = new ImageView(ctx);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(ctx);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        contentView = new TextView(ctx);
        contentView.setGravity(Gravity.CENTER);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelView = new TextView(ctx);
        cancelView.setGravity(Gravity.CENTER);
        confirmView = new TextView(ctx);
        confirmView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 on each button splits the row evenly between cancel and confirm.
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // Confirm is handled here rather than by confirmListener directly, so paging comes before
        // the caller's action.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with three pages: clicks at index 0 and 1 move to pages 1 and 2; at
                // index 2, which is size - 1, the confirm listener runs instead. With no pages,
                // size - 1 is -1, so the first click runs the listener.
                if (pageIndex < pages.size() - 1) {
                    pageIndex++;
                    showPage();
                } else if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public void setPages(List<Bundle> pages) {
        this.pages.clear();
        if (pages != null) {
            this.pages.addAll(pages);
        }
        // Always restarts at the first page, even when the new list is shorter than the old index.
        pageIndex = 0;
        showPage();
    }

    private void showPage() {
        // Guards pages.get against an empty list; the views then keep whatever they showed before.
        if (pages.isEmpty()) {
            return;
        }
        Bundle page = pages.get(pageIndex);
        // A missing or 0 resource means no image: the view is hidden rather than left showing the
        // previous page's picture.
        int resource = page.getInt("resource", 0);
        if (resource != 0) {
            imageView.setImageResource(resource);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // A missing key gives null, and the view then shows no text.
        titleView.setText(page.getString("title"));
        contentView.setText(page.getString("content"));
    }

    public void setConfirmText(CharSequence text) {
        confirmView.setText(text);
    }

    public void setCancelText(CharSequence text) {
        cancelView.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }
}
