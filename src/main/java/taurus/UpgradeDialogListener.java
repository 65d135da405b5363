/*
 * Listener for an upgrade dialog: a link click with its URL, and an action on the dialog that
 * carries the activity, the upgrade info and the dialog.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.taurus.model.ClientUpgradeInfo;

public interface UpgradeDialogListener {
    void onUrlClick(Context context, String url);
    void onDialogAction(Activity activity, ClientUpgradeInfo upgradeInfo, DialogInterface dialog);
}
