package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The pick list of biz.util.chosen: shows the source's values (in the map's order) with the
 * selected one checked. Without a confirm button a tap picks at once; with one, the checked item
 * is picked on confirm. Closing the list without a pick reports onCancel. May be called from any
 * thread; the list is shown on the main thread.
 */
public class PullWidgetUtil {

    public interface OnItemSelectedListener {
        void onItemSelected(String key, String value);

        void onCancel();
    }

    private final Context mContext;
    private final List<String> mKeys;
    private final List<String> mValues;
    private int mSelectedItem;
    private boolean mShowConfirm;
    private boolean mShowCancel;

    public PullWidgetUtil(Context context, Map<String, String> source, int selectedItem) {
        mContext = context;
        mKeys = new ArrayList<>(source.keySet());
        mValues = new ArrayList<>(source.values());
        mSelectedItem = selectedItem < mKeys.size() ? selectedItem : -1;
    }

    public void setShowComfirm(boolean showConfirm) {
        mShowConfirm = showConfirm;
    }

    public void setShowCancel(boolean showCancel) {
        mShowCancel = showCancel;
    }

    public void showPullWidget(final OnItemSelectedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> show(listener));
    }

    private void show(final OnItemSelectedListener listener) {
        final boolean[] picked = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setSingleChoiceItems(mValues.toArray(new CharSequence[0]), mSelectedItem, (dialog, which) -> {
            mSelectedItem = which;
            if (!mShowConfirm) {
                picked[0] = true;
                dialog.dismiss();
                listener.onItemSelected(mKeys.get(which), mValues.get(which));
            }
        });
        if (mShowConfirm) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                if (mSelectedItem >= 0) {
                    picked[0] = true;
                    listener.onItemSelected(mKeys.get(mSelectedItem), mValues.get(mSelectedItem));
                }
            });
        }
        if (mShowCancel) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(d -> {
            if (!picked[0]) {
                listener.onCancel();
            }
        });
        dialog.show();
    }
}
