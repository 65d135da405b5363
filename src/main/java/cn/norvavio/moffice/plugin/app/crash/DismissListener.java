package cn.norvavio.moffice.plugin.app.crash;

import android.content.DialogInterface;

/**
 * Ends the crashed process once its crash dialog is dismissed: the activity finishes, then the
 * process exits.
 */
final class DismissListener implements DialogInterface.OnDismissListener {

    private final CrashHandler handler;

    DismissListener(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.finishActivity();
        handler.exitProcess();
    }
}
