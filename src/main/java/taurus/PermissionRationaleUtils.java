/*
 * Shows the rationale dialog for a set of permissions from either a Fragment or an Activity. Each
 * public entry returns early unless the owning Activity is alive, hops to the UI thread when
 * called elsewhere, and then picks a FragmentManager: the Fragment's child manager, the support
 * manager of a FragmentActivity, or the platform manager of any other Activity. The two showDialog
 * overloads then reuse or create the matching RationDialog variant, keyed by a tag derived from
 * the permission array, attach the callback and show the dialog.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.dingtalk.permission.compat.dialog.v4.RationDialog;

import java.util.Arrays;

public class PermissionRationaleUtils {

    public static void showRationale(Fragment fragment, final String[] permissions, final RationaleCallback handler) {
        if (fragment == null || !CompatUtils.isActivityAlive(fragment.getActivity())) {
            return;
        }

        showOnMainThread(fragment, permissions, handler);
    }

    public static void showRationale(final Activity activity, final String[] permissions,
                                     final RationaleCallback handler) {
        if (!CompatUtils.isActivityAlive(activity)) {
            return;
        }

        showOnMainThread(activity, permissions, handler);
    }

    private static void showOnMainThread(final Fragment fragment, final String[] permissions,
                                         final RationaleCallback handler) {
        if (CompatUtils.isMainThread()) {
            showWithManager(fragment, permissions, handler);
        } else {
            // The activity is read on the calling thread and the work is posted to its UI thread;
            // showWithManager checks liveness again because the activity may finish before the
            // Runnable runs.
            final Activity activity = fragment.getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWithManager(fragment, permissions, handler);
                }
            });
        }
    }

    private static void showOnMainThread(final Activity activity, final String[] permissions,
                                         final RationaleCallback handler) {
        if (CompatUtils.isMainThread()) {
            showWithManager(activity, permissions, handler);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWithManager(activity, permissions, handler);
                }
            });
        }
    }

    private static void showWithManager(Fragment fragment, String[] permissions, RationaleCallback handler) {
        // Repeated here because this may run later from runOnUiThread, after the first check.
        if (fragment == null || !CompatUtils.isActivityAlive(fragment.getActivity())) {
            return;
        }

        FragmentManager manager = fragment.getChildFragmentManager();
        showDialog(manager, permissions, handler);
    }

    private static void showWithManager(Activity activity, String[] permissions, RationaleCallback handler) {
        if (!CompatUtils.isActivityAlive(activity)) {
            return;
        }

        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            showDialog(manager, permissions, handler);
        } else {
            // A plain Activity has no support manager, so the platform FragmentManager and the
            // matching platform dialog class are used instead.
            android.app.FragmentManager appManager = activity.getFragmentManager();
            showDialog(appManager, permissions, handler);
        }
    }

    private static void showDialog(FragmentManager manager, String[] permissions, RationaleCallback handler) {
        try {
            // The tag depends on the array's contents and order, so two calls with equal arrays
            // find the same dialog, while {"a","b"} and {"b","a"} hash differently and get
            // separate tags.
            String tag = "PermissionRationUtils_" + Arrays.hashCode(permissions);
            Bundle args = new Bundle();
            args.putStringArray("permissions", permissions);
            RationDialog fragment = (RationDialog) manager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = new RationDialog();
                fragment.setArguments(args);
            }
            // The callback is added whether the dialog is new or found, so a dialog already on
            // screen gains the extra callback instead of being shown twice; the arguments bundle
            // only reaches a newly created dialog.
            fragment.addCallback(handler);
            if (!fragment.isAdded()) {
                fragment.show(manager, tag);
                // Running the pending transaction at once registers the dialog under its tag, so a
                // following call's findFragmentByTag sees it rather than creating a second one.
                manager.executePendingTransactions();
            }
        } catch (Throwable throwable) {
            // Any failure, including a tag lookup that returns a fragment of another type, is
            // logged through PermissionLogger3 and otherwise ignored.
            PermissionLogger3.logError("PermissionRationUtils showDialogInternal error=" + throwable.getMessage());
        }
    }

    /**
     * Same steps as the support overload, applied to the platform FragmentManager and the platform
     * RationDialog class.
     */
    private static void showDialog(android.app.FragmentManager manager, String[] permissions, RationaleCallback handler) {
        try {
            String tag = "PermissionRationUtils_" + Arrays.hashCode(permissions);
            Bundle args = new Bundle();
            args.putStringArray("permissions", permissions);
            com.alibaba.android.dingtalk.permission.compat.dialog.app.RationDialog fragment =
                    (com.alibaba.android.dingtalk.permission.compat.dialog.app.RationDialog) manager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = new com.alibaba.android.dingtalk.permission.compat.dialog.app.RationDialog();
                fragment.setArguments(args);
            }
            fragment.addCallback(handler);
            if (!fragment.isAdded()) {
                fragment.show(manager, tag);
                manager.executePendingTransactions();
            }
        } catch (Throwable throwable) {
            PermissionLogger3.logError("PermissionRationUtils showDialogInternal error=" + throwable.getMessage());
        }
    }
}
