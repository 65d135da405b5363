/*
 * Shows a never-ask permission dialog fragment over a support fragment or an activity. Each public
 * entry first checks that the host is alive and that the permission array has entries. It then
 * reaches the UI thread, directly when already on the main thread and otherwise through the
 * activity's runOnUiThread. The UI-thread step checks again, because the host may have died while
 * the task waited. It then picks the fragment's child manager, the support manager of a
 * FragmentActivity, or the platform manager. showDialogInternal reuses a dialog already registered
 * under a tag derived from the array and shows it only when it is not yet added.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.dingtalk.permission.compat.dialog.v4.NeverAskDialog;

import java.util.Arrays;

/**
 * 权限不再询问对话框工具类
 */
public class NeverAskDialogHelper {

    // 显示不再询问对话框
    public static void showNeverAskDialog(final android.support.v4.app.Fragment fragment, final String[] permissions) {
        if (fragment == null || !CompatUtils.isActivityAlive(fragment.getActivity()) || !CompatUtils.hasEntries(permissions)) {
            return;
        }

        showNeverAskOnUiThread(fragment, permissions);
    }

    // 显示不再询问对话框
    public static void showNeverAskDialog(final Activity activity, final String[] permissions) {
        if (!CompatUtils.isActivityAlive(activity) || !CompatUtils.hasEntries(permissions)) {
            return;
        }

        showNeverAskOnUiThread(activity, permissions);
    }

    private static void showNeverAskOnUiThread(final android.support.v4.app.Fragment fragment,
                                               final String[] permissions) {
        // Fragment transactions must run on the main thread, so off-thread callers are posted
        // through the host activity.
        if(CompatUtils.isMainThread()) {
            showDialogForFragment(fragment, permissions);
        } else {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialogForFragment(fragment, permissions);
                }
            });
        }
    }

    private static void showNeverAskOnUiThread(final Activity activity,
                                               final String[] permissions) {
        if(CompatUtils.isMainThread()) {
            showDialogForActivity(activity, permissions);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialogForActivity(activity, permissions);
                }
            });
        }
    }


    private static void showDialogForFragment(android.support.v4.app.Fragment fragment,
                                                String[] permissions) {
        if (fragment == null || !CompatUtils.isActivityAlive(fragment.getActivity())
                || !CompatUtils.hasEntries(permissions)) {
            return;
        }

        // The child manager attaches the dialog to this fragment rather than to the whole
        // activity.
        showDialogInternal(fragment.getChildFragmentManager(), permissions);
    }

    private static void showDialogForActivity(Activity activity,
                                              String[] permissions) {
        if (!CompatUtils.isActivityAlive(activity) || !CompatUtils.hasEntries(permissions)) {
            return;
        }

        // Support and platform fragment managers are separate types with separate dialog classes,
        // so each needs its own overload below.
        if (activity instanceof FragmentActivity) {
            showDialogInternal(((FragmentActivity) activity).getSupportFragmentManager(), permissions);
        } else {
            showDialogInternal(activity.getFragmentManager(), permissions);
        }
    }

    private static void showDialogInternal(FragmentManager fragmentManager, String[] permissions) {
        try {
            // The tag depends on the array's contents and order. For example, {"a"} hashes to 31*1
            // + 97 = 128, giving "PermissionNeverAskUtils_128", so a repeated call with equal
            // permissions finds the existing dialog.
            String tag = "PermissionNeverAskUtils_" + Arrays.hashCode(permissions);
            Bundle bundle = new Bundle();
            bundle.putStringArray("permissions", permissions);
            NeverAskDialog dialogFragment = (NeverAskDialog) fragmentManager.
                    findFragmentByTag(tag);
            // Only a newly created dialog gets arguments; a found one keeps the arguments it was
            // created with.
            if (dialogFragment == null) {
                dialogFragment = new NeverAskDialog();
                dialogFragment.setArguments(bundle);
            }
            if (!dialogFragment.isAdded()) {
                dialogFragment.show(fragmentManager, tag);
                // Running the show transaction at once registers the tag immediately, so a call
                // that follows right after finds the dialog and does not add a second one.
                fragmentManager.executePendingTransactions();
            }
        } catch (Throwable e) {
            PermissionLogger3.logError("PermissionRationUtils showDialogInternal error=" + e.getMessage());
        }
    }

    /**
     * Same steps as the overload above, using the platform fragment manager and the matching
     * platform dialog class.
     */
    private static void showDialogInternal(android.app.FragmentManager fragmentManager, String[] permissions) {
        try {
            String tag = "PermissionNeverAskUtils_" + Arrays.hashCode(permissions);
            Bundle bundle = new Bundle();
            bundle.putStringArray("permissions", permissions);
            com.alibaba.android.dingtalk.permission.compat.dialog.app.NeverAskDialog dialogFragment =
                    (com.alibaba.android.dingtalk.permission.compat.dialog.app.NeverAskDialog) fragmentManager.
                    findFragmentByTag(tag);
            if (dialogFragment == null) {
                dialogFragment = new com.alibaba.android.dingtalk.permission.compat.dialog.app.NeverAskDialog();
                dialogFragment.setArguments(bundle);
            }
            if (!dialogFragment.isAdded()) {
                dialogFragment.show(fragmentManager, tag);
                fragmentManager.executePendingTransactions();
            }
        } catch (Throwable e) {
            PermissionLogger3.logError("PermissionRationUtils showDialogInternal error=" + e.getMessage());
        }
    }
}
