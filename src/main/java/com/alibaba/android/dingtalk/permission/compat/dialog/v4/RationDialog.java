/*
 * Support-library version of the rationale dialog. It shows the permissions named in the
 * "permissions" argument and forwards the user's choice to the registered RationaleCallback
 * objects. Allow calls proceed on each callback. Deny, a cancel of the dialog, or an exception
 * from show(FragmentManager, String) calls cancel on each. Every dispatch ends by clearing the
 * list, so a later event does not notify the same callbacks a second time.
 */
package com.alibaba.android.dingtalk.permission.compat.dialog.v4;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.PermissionLogger3;
import taurus.PermissionMessageResolver;
import taurus.R;
import taurus.RationaleCallback;

public class RationDialog extends DialogFragment {

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a callback that registers another one
     * while it is being notified does not disturb the loop. The newcomer is not notified and is
     * then dropped by the clear that follows.
     */
    private final List<RationaleCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Rejects null and duplicates, so the same callback is not told proceed or cancel twice in one
     * dispatch.
     */
    public void addCallback(RationaleCallback callback){
        if (callback != null){
            if(!callbacks.contains(callback)){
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
            text = PermissionMessageResolver.getDeniedMessage(getContext(), permissions);
        }
        String msg = getContext().getString(R.string.dt_permission_never_ask_message, text);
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
                        // A Deny click counts the same as a cancel; clearing afterwards keeps any
                        // following cancel path from notifying these callbacks again.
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
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            PermissionLogger3.logError("RationDialog show failed, error=" + e.getMessage());
            for (RationaleCallback callback : callbacks) {
                callback.cancel();
            }
            callbacks.clear();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs when the dialog is cancelled instead of answered by a button; each waiting callback
        // is told to cancel and the list is emptied.
        for (RationaleCallback callback : callbacks) {
            callback.cancel();
        }
        callbacks.clear();
    }
}
