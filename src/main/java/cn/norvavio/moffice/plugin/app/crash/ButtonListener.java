package cn.norvavio.moffice.plugin.app.crash;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The OK button of the crash dialog: closes the dialog, whose dismiss listener then ends the
 * process.
 */
final class ButtonListener implements DialogInterface.OnClickListener {

    private final CrashHandler handler;
    private final AlertDialog dialog;

    ButtonListener(CrashHandler handler, AlertDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            handler.finishActivity();
            handler.exitProcess();
        }
    }
}
