package com.alibaba.lightapp.runtime.plugin.device;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dialogs that the device plug-ins show on a page's context.
 */
public class DialogUtils {

    private final Context mContext;

    private DialogUtils(Context context) {
        mContext = context;
    }

    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    /**
     * A prompt: param's "title" and "message" above one text field, and up to three buttons named
     * by "buttonLabels" (first positive, second negative, third neutral). The pressed button's
     * index in buttonLabels and the field's text go to the callback; a dialog that can't be shown
     * goes to dialogCallbackFail.
     */
    public void popPromptDialog(JSONObject param, final DialogCallback callback) {
        try {
            final EditText input = new EditText(mContext);
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(mContext);
            builder.setTitle(param.optString("title"));
            builder.setMessage(param.optString("message"));
            builder.setView(input);
            JSONArray labels = param.optJSONArray("buttonLabels");
            int count = labels == null ? 0 : Math.min(labels.length(), 3);
            for (int i = 0; i < count; i++) {
                final int index = i;
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.dialogCallbackSuccess(index, input.getText().toString());
                        }
                    }
                };
                String label = labels.optString(i);
                if (i == 0) {
                    builder.setPositiveButton(label, listener);
                } else if (i == 1) {
                    builder.setNegativeButton(label, listener);
                } else {
                    builder.setNeutralButton(label, listener);
                }
            }
            builder.show();
        } catch (Exception e) {
            if (callback != null) {
                callback.dialogCallbackFail(e);
            }
        }
    }

    public interface DialogCallback {
        void dialogCallbackSuccess(int which, String text);

        void dialogCallbackFail(Exception ex);
    }
}
