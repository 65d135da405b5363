package com.alibaba.android.dingtalk.permission.compat.avoid.app;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.SparseArray;

import taurus.PermissionResultCallback;

/**
 * Framework-fragment version for plain activities: a fragment with no view that makes the
 * permission request itself so the result comes back here and goes to the callback given for
 * that request code.
 */
public class AvoidOnRequestFragment extends Fragment {

    private final SparseArray<PermissionResultCallback> callbacks = new SparseArray<>();

    public AvoidOnRequestFragment() {
        // Kept across configuration changes so pending callbacks are not lost.
        setRetainInstance(true);
    }

    public void requestPermissionsForResult(String[] permissions, int requestCode, PermissionResultCallback callback) {
        // A later request with the same code replaces the earlier callback.
        callbacks.put(requestCode, callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        } else {
            // Before runtime permissions there is no dialog: the install-time grant state is the
            // result.
            Context context = getActivity();
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                grantResults[i] = context == null ? PackageManager.PERMISSION_DENIED
                        : context.checkPermission(permissions[i], Process.myPid(), Process.myUid());
            }
            onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResultCallback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
