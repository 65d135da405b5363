/*
 * Builds a bottom sheet with one row per item: each row holds a title and, when one is set, a
 * subtitle in a vertical list, and tapping a row reports its position. Rows are created from the
 * items field in onCreateDialog, so a fragment needs its items before it is shown. A tap dismisses
 * the sheet, then calls the click listener, then the selected listener. The nested Builder gathers
 * items, the click and cancel listeners and the cancelable flag, copies them onto a new fragment
 * and shows it. Cancelling reaches onCancel, which forwards to the cancel listener.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;

import java.util.ArrayList;
import java.util.List;

import taurus.TextStyle;

/**
 * Action sheet that slides up from the bottom: one row per item, title over subtitle. Picking a
 * row closes the sheet and tells the listener the row's position. Made and shown by its Builder.
 */
public class DtBottomSheetDialogFragment extends DialogFragment {

    /**
     * The fragment-manager tag that Builder.show uses each time it adds a sheet.
     */
    private static final String TAG = "DtBottomSheetDialogFragment";

    /**
     * Holds one row per entry, in list order. newInstance and Builder.setItems both replace a null
     * list with an empty one.
     */
    private List<DtActionSheetItemBuilder> items = new ArrayList<DtActionSheetItemBuilder>();

    /**
     * Receives the dialog and the row's index, and is called before the selected listener.
     */
    private DialogInterface.OnClickListener itemClickListener;

    /**
     * Only Builder.show sets this. It is called after the base class has handled the cancel.
     */
    private DialogInterface.OnCancelListener cancelListener;

    /** Told of the picked row, after the click listener. */
    private OnSelectedListener selectedListener;

    /** Rows in the plain text colours, whatever the items' styles say. */
    private boolean simpleColor;

    /** Told which row was picked. */
    public interface OnSelectedListener {
        void onSelected(int position);
    }

    /** A sheet of the items, not yet shown. */
    public static DtBottomSheetDialogFragment newInstance(List<DtActionSheetItemBuilder> items,
            DialogInterface.OnClickListener listener, boolean simpleColor, OnSelectedListener selectedListener) {
        // Sets no cancel listener, so a sheet made here has nothing to tell when it is cancelled.
        DtBottomSheetDialogFragment fragment = new DtBottomSheetDialogFragment();
        fragment.items = items != null ? items : new ArrayList<DtActionSheetItemBuilder>();
        fragment.itemClickListener = listener;
        fragment.simpleColor = simpleColor;
        fragment.selectedListener = selectedListener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The rows are rebuilt from items each time the dialog is created.
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // The loop index becomes the position passed to the listeners, so the third item reports
        // 2.
        for (int i = 0; i < items.size(); i++) {
            content.addView(createRow(getActivity(), items.get(i), i, dialog));
        }
        dialog.setContentView(content);
        return dialog;
    }

    private View createRow(Context context, DtActionSheetItemBuilder item, final int position, final Dialog dialog) {
        // Converts 16 dp to pixels for padding on all four sides; at density 2 that gives 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        // A null style fails both colour checks below, so the titles and subtitles keep the
        // TextView's default colours.
        TextStyle style = simpleColor ? null : item.getStyle();
        TextView title = new TextView(context);
        title.setText(item.getTitle());
        // A colour resource of 0 counts as no colour and leaves the default in place.
        if (style != null && style.getContentTextColorRes() != 0) {
            title.setTextColor(ContextCompat.getColor(context, style.getContentTextColorRes()));
        }
        row.addView(title);
        CharSequence subtitle = item.getSubtitle();
        // A null or empty subtitle adds no second line, so that row holds only its title.
        if (!TextUtils.isEmpty(subtitle)) {
            TextView footnote = new TextView(context);
            footnote.setText(subtitle);
            if (style != null && style.getFootnoteTextColorRes() != 0) {
                footnote.setTextColor(ContextCompat.getColor(context, style.getFootnoteTextColorRes()));
            }
            row.addView(footnote);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the sheet is already closing when the listeners run.
                dialog.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onClick(dialog, position);
                }
                if (selectedListener != null) {
                    selectedListener.onSelected(position);
                }
            }
        });
        return row;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs the base DialogFragment handling before forwarding the cancel.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    /** Whether the sheet is on screen. */
    public boolean isShowing() {
        // getDialog is null before the dialog is created, and then the result is false.
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Collects the sheet's items and listeners, then shows it through the given fragment manager.
     */
    public static class Builder {

        private final Context context;

        private final FragmentManager fragmentManager;

        private List<DtActionSheetItemBuilder> items = new ArrayList<DtActionSheetItemBuilder>();

        private DialogInterface.OnClickListener itemClickListener;

        private DialogInterface.OnCancelListener cancelListener;

        private boolean cancelable = true;

        private DtBottomSheetDialogFragment fragment;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setItems(List<DtActionSheetItemBuilder> items, DialogInterface.OnClickListener listener) {
            this.items = items != null ? items : new ArrayList<DtActionSheetItemBuilder>();
            this.itemClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /** Whether the sheet this builder showed is still on screen. */
        public boolean isShowing() {
            // Stays false until show has run. After that it follows the most recently shown sheet.
            return fragment != null && fragment.isShowing();
        }

        public DtBottomSheetDialogFragment show() {
            // Each call creates a new fragment. The simple-colour flag and the selected listener
            // are not passed on, so they stay false and null.
            fragment = new DtBottomSheetDialogFragment();
            fragment.items = items;
            fragment.itemClickListener = itemClickListener;
            fragment.cancelListener = cancelListener;
            // Decides whether back presses or outside touches can cancel the sheet, which reaches
            // onCancel.
            fragment.setCancelable(cancelable);
            fragment.show(fragmentManager, TAG);
            return fragment;
        }
    }
}
