package taurus;

import android.content.DialogInterface;

/**
 * Button choice on a PermissionChecker2 permission dialog.
 */
public interface PermissionAlertCallback {
    void onConfirm(DialogInterface dialog);

    void onCancel(DialogInterface dialog);
}
