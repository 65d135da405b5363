/*
 * Shows an alert, through the platform android.app fragment API, that names the permissions from
 * the "permissions" argument array that were refused with never-ask. Cancel simply dismisses the
 * alert. The go-setting button calls PermissionManager2.hasPermission with the host activity. Both
 * show overloads catch any Throwable from the framework and log it, so a failed display does not
 * reach the caller.
 */
package com.alibaba.android.dingtalk.permission.compat.dialog.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import taurus.CompatUtils;
import taurus.PermissionLogger3;
import taurus.PermissionManager2;
import taurus.PermissionMessageResolver;
import taurus.R;

public class NeverAskDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the permission text stays empty, and the message is built with an
        // empty placeholder.
        Bundle args = getArguments();
        String text = "";
        if(args != null) {
            String[] permissions = args.getStringArray("permissions");

            text = PermissionMessageResolver.getDeniedMessage(getActivity(), permissions);
        }
        String msg = getActivity().getString(R.string.dt_permission_never_ask_message, text);

        return new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setNegativeButton(R.string.dt_common_cancel, null)
                .setPositiveButton(R.string.dt_common_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The check runs on every click, because the dialog can outlive a
                        // finishing or destroyed activity.
                        if(CompatUtils.isActivityAlive(getActivity())) {
                            PermissionManager2.hasPermission(getActivity());
                        }
                    }
                })
                .create();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Throwable e) {
            PermissionLogger3.logError("NeverAskDialog show failed, error=" + e.getMessage());
        }

        // Reached only after super.show threw, so callers get -1 instead of a back-stack id.
        return -1;
    }

    @Override
    public void show(android.app.FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            PermissionLogger3.logError("NeverAskDialog show failed, error=" + e.getMessage());
        }
    }
}
