package com.alibaba.android.dingtalkim.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.android.dingtalkui.dialog.DtBottomSheetDialogFragment;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.BottomSheetHelper;
import taurus.EventTracker;
import taurus.TextStyle;
import taurus.R;

/**
 * Dialogs of the chat screens. The copy dialog lists texts; tapping one puts it on the clipboard.
 */
public final class IMDialogUtils {

    private IMDialogUtils() {
    }

    /** How the add-member confirm dialog ended; NO_DIALOG when members are added without one. */
    public enum ADD_MEMBER_DIALOG_TYPE {
        NO_DIALOG,
        CONFIRM_DIALOG
    }

    /** Told how the add-member dialog ended, with the reason the user typed (null for none). */
    public interface OnAddMemberDialogListener {
        void onDialogResult(ADD_MEMBER_DIALOG_TYPE dialogType, String tips);
    }

    /**
     * One row of an action sheet: its text, an optional text under it, and an id that tells the
     * row apart in the click handler (0 for a row whose text is copied).
     */
    public static class ActionItem {
        public final String text;
        public String subText;
        public final int id;

        public ActionItem(String text, String subText) {
            this(text, subText, 0);
        }

        public ActionItem(String text, String subText, int id) {
            this.text = text;
            this.subText = subText;
            this.id = id;
        }
    }

    /** One text the copy dialog offers, with an optional description shown under it. */
    public static class CopyItem {
        public final String text;
        public final String desc;
        /** Tells the item apart from others of the same kind, shown before its text; null for none. */
        public String label;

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
            if (!TextUtils.isEmpty(item.label)) {
                labels[i] = item.label + ": " + labels[i];
            }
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

    /** Shows the texts under the title; tapping one copies it. */
    public static void showCopyTextsDialog(FragmentActivity activity, String title, List<String> texts) {
        if (texts == null) {
            return;
        }
        List<CopyItem> items = new ArrayList<>(texts.size());
        for (String text : texts) {
            items.add(new CopyItem(text, null));
        }
        showCopyDialog(activity, title, items);
    }

    /**
     * A row of an action sheet that runs its own click listener when tapped, if it is clickable.
     */
    public static class ClickDtActionSheetItemBuilder extends DtActionSheetItemBuilder {

        /** Told when its row is tapped. */
        public interface OnItemClickListener {
            void onItemClick(ClickDtActionSheetItemBuilder builder);
        }

        private OnItemClickListener clickListener;

        public ClickDtActionSheetItemBuilder(Context context) {
            super(context);
        }

        /** The text style of the row. */
        public ClickDtActionSheetItemBuilder setTextStyle(TextStyle style) {
            setIcon(style);
            return this;
        }

        /** The row's text. */
        public ClickDtActionSheetItemBuilder setTitleText(CharSequence title) {
            setTitle(title);
            return this;
        }

        /** Whether the row can be tapped. */
        public ClickDtActionSheetItemBuilder setClickable(boolean clickable) {
            setEnabled(clickable);
            return this;
        }

        public ClickDtActionSheetItemBuilder setOnItemClickListener(OnItemClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        /** Runs the click listener, if the row is clickable and has one. */
        void performClick() {
            if (isEnabled() && clickListener != null) {
                clickListener.onItemClick(this);
            }
        }
    }

    /**
     * Shows the rows as a bottom action sheet in their own text styles; a tapped row runs its own
     * listener, then listener (when given) hears the tap.
     */
    public static DtBottomSheetDialogFragment showClickActionSheet(FragmentActivity activity, final List<ClickDtActionSheetItemBuilder> items,
                                                final DialogInterface.OnClickListener listener,
                                                DtBottomSheetDialogFragment.OnSelectedListener selectedListener) {
        if (activity == null || activity.isFinishing() || items == null || items.isEmpty()) {
            return null;
        }
        return BottomSheetHelper.showBottomSheet(activity.getSupportFragmentManager(),
                new ArrayList<DtActionSheetItemBuilder>(items), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which >= 0 && which < items.size()) {
                            items.get(which).performClick();
                        }
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                }, false, selectedListener);
    }

    /** Shows the items under the title; tapping one copies its text. */
    public static void showCopyDialog(FragmentActivity activity, String title, List<CopyItem> items) {
        showCopyItemsDialog(activity, title, items, null, null);
    }

    /**
     * Asks to confirm adding count chosen people to the conversation, with an optional reason the
     * user may type; the listener hears CONFIRM_DIALOG and the reason when confirmed. With nobody
     * chosen there is nothing to confirm and it hears NO_DIALOG at once. Cancelling ends the flow.
     */
    public static void showAddMemberDialog(Activity activity, Conversation conversation, int count,
                                           final OnAddMemberDialogListener listener) {
        if (listener == null) {
            return;
        }
        if (count <= 0 || activity == null || activity.isFinishing()) {
            listener.onDialogResult(ADD_MEMBER_DIALOG_TYPE.NO_DIALOG, null);
            return;
        }
        final EditText reasonInput = new EditText(activity);
        reasonInput.setHint(R.string.convset_add_member_reason_hint);
        String title = conversation == null ? null : conversation.title();
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.convset_add_member_confirm, count, title == null ? "" : title))
                .setView(reasonInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String tips = reasonInput.getText().toString().trim();
                        listener.onDialogResult(ADD_MEMBER_DIALOG_TYPE.CONFIRM_DIALOG, tips.isEmpty() ? null : tips);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
