/*
 * Asks the user to allow or deny permissions, through the platform android.app fragment API, and
 * passes the answer to every registered RationaleCallback. Allow calls proceed on each callback.
 * Deny, a cancel by back press or outside touch, or an exception from show(FragmentManager,
 * String) calls cancel on each. Every dispatch ends by clearing the list, so a later event does
 * not notify the same callbacks again. Callbacks therefore have to be added before the user
 * answers.
 */
package com.alibaba.android.dingtalk.permission.compat.dialog.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import taurus.PermissionLogger3;
import taurus.PermissionMessageResolver;
import taurus.R;
import taurus.RationaleCallback;

public class RationDialog extends DialogFragment {

    /**
     * Kept only in this instance and not in the arguments, so a copy the framework recreates
     * starts with no callbacks.
     */
    private final List<RationaleCallback> callbacks = new ArrayList<>();

    /**
     * Null is ignored and a callback already present by equals is not added again, so it gets a
     * single proceed or cancel for each answer.
     */
    public void addCallback(RationaleCallback callback){
        if (callback != null){
            if(!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String text = "";
        if(args != null) {
            String[] permissions = args.getStringArray("permissions");

            text = PermissionMessageResolver.getDeniedMessage(getActivity(), permissions);
        }
        // The message reuses the never-ask string resource, filled with the text resolved for the
        // requested permissions.
        String msg = getActivity().getString(R.string.dt_permission_never_ask_message, text);
        return new AlertDialog.Builder(getActivity(), R.style.DtTheme_Widget_Dialog_Alert_RationV2)
                .setMessage(msg)
                .setPositiveButton(R.string.dt_permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (RationaleCallback callback : callbacks) {
                            callback.proceed();
                        }
                        callbacks.clear();
                    }
                })
                .setNegativeButton(R.string.dt_permission_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (RationaleCallback callback : callbacks) {
                            callback.cancel();
                        }
                        callbacks.clear();
                    }
                })
                .create();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Throwable e) {
            PermissionLogger3.logError("RationDialog show failed, error=" + e.getMessage());
        }

        return -1;
    }

    @Override
    public void show(android.app.FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            PermissionLogger3.logError("RationDialog show failed, error=" + e.getMessage());
            // The dialog never appeared, so waiting callbacks are cancelled here; the
            // FragmentTransaction overload above only logs.
            for (RationaleCallback callback : callbacks) {
                callback.cancel();
            }
            callbacks.clear();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        for (RationaleCallback callback : callbacks) {
            callback.cancel();
        }
        callbacks.clear();
    }
}
