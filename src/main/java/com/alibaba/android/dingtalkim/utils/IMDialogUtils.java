package com.alibaba.android.dingtalkim.utils;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import taurus.EventTracker;

/**
 * Dialogs of the chat screens. The copy dialog lists texts; tapping one puts it on the clipboard.
 */
public final class IMDialogUtils {

    private IMDialogUtils() {
    }

    /** How the add-member confirm dialog ended; NO_DIALOG when members are added without one. */
    public enum ADD_MEMBER_DIALOG_TYPE {
        NO_DIALOG
    }

    /** One text the copy dialog offers, with an optional description shown under it. */
    public static class CopyItem {
        public final String text;
        public final String desc;

        public CopyItem(String text, String desc) {
            this.text = text;
            this.desc = desc;
        }
    }

    /**
     * Shows the items under the title; tapping one copies its text and reports the tap as
     * eventName with the page args.
     */
    public static void showCopyItemsDialog(final FragmentActivity activity, String title, final List<CopyItem> items,
                                           final String eventName, final Map<String, String> args) {
        if (activity == null || activity.isFinishing() || items == null || items.isEmpty()) {
            return;
        }
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < items.size(); i++) {
            CopyItem item = items.get(i);
            labels[i] = TextUtils.isEmpty(item.desc) ? item.text : item.text + "\n" + item.desc;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(ClipData.newPlainText(null, items.get(which).text));
                        }
                        EventTracker.trackEvent(eventName, args);
                    }
                })
                .show();
    }
}
