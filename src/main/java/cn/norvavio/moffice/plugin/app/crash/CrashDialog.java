/*
 * Binds the crash layout's message, an optional send-editing-file row and two buttons, and turns
 * button clicks into CrashDialogListener callbacks. The send callback carries true only when the
 * file row is visible and its checkbox is checked. setEditingFileVisible controls whether that row
 * is shown.
 */
package cn.norvavio.moffice.plugin.app.crash;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.norvavio.moffice.common.klayout.util.InflaterHelper;
import cn.norvavio.moffice.plugin.app.R;
import cn.norvavio.moffice.plugin.app.crash.log.TextViewStyler;

import java.io.File;

public final class CrashDialog {
    private final Context context;
    private final View view;

    private TextView messageView;
    private View sendLayout;
    private TextView fileNameView;
    private CheckBox sendCheckBox;

    public CrashDialog(Context context, View view) {
        this.context = context;
        this.view = view;

        this.messageView = (TextView) this.view.findViewById(R.id.dialog_msg);
        this.sendLayout = this.view.findViewById(R.id.check_send_editing_file_layout);
        this.sendCheckBox = (CheckBox) this.view.findViewById(R.id.check_send_editing_file);
        // 因为点击事件layout和checkbox重合，checkbox不可点击。
        this.sendCheckBox.setClickable(false);
        this.fileNameView = (TextView) this.view.findViewById(R.id.text_send_editing_file_name);
        TextViewStyler.applyStyle(this.messageView);
        TextViewStyler.applyStyle(this.sendCheckBox);
        TextViewStyler.applyStyle(this.fileNameView);
        view.findViewById(R.id.dialog_button_sendlog).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The listener is read at click time, so one set after construction still receives
                // clicks. With no listener the click does nothing.
                CrashDialogListener listener = CrashDialog.this.listener;
                if (listener != null) {
                    // A checkbox left checked inside a hidden row still yields false, so hiding
                    // the row is enough to suppress the attachment.
                    boolean sendVisible = CrashDialog.this.sendLayout.getVisibility() == View.VISIBLE;
                    boolean checked = CrashDialog.this.sendCheckBox.isChecked();
                    listener.onSend(sendVisible && checked);
                }
            }

        });
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                CrashDialogListener listener = CrashDialog.this.listener;
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        TextViewStyler.applyStyle((TextView)view.findViewById(R.id.dialog_button_cancel));
        TextViewStyler.applyStyle((TextView)view.findViewById(R.id.dialog_button_sendlog));
    }

    /**
     * @return the view
     */
    public final View getView() {
        return view;
    }

    /**
     * Null until setListener is called; both button handlers check for that.
     */
    private CrashDialogListener listener;

    /**
     * @param listener the listener to set
     */
    public final void setListener(CrashDialogListener listener) {
        this.listener = listener;
    }

    public interface CrashDialogListener {

        void onSend(boolean sendFile);
        void onCancel();

    }

    /**
     * Shows the row only when visible is true and the file exists at this moment. A row click
     * toggles the checkbox, because the checkbox itself was made non-clickable in the constructor.
     * Otherwise the row is set to GONE and cannot be clicked.
     */
    public final void setEditingFileVisible(boolean visible, final File file) {
        if (visible && file != null && file.exists()) {
            sendLayout.setVisibility(View.VISIBLE);
            // The help_send_editing_file string is formatted with the file's name only, not its
            // full path.
            fileNameView.setText(InflaterHelper.parseString("help_send_editing_file", file.getName()));
            sendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCheckBox.setChecked(!sendCheckBox.isChecked());
                }
            });
        }
        else {
            sendLayout.setVisibility(View.GONE);
        }
    }
}
