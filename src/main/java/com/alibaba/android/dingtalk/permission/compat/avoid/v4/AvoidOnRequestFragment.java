package com.alibaba.android.dingtalk.permission.compat.avoid.v4;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import taurus.PermissionResultCallback;

/**
 * Fragment with no view, added to the host's fragment manager, that makes the permission request
 * itself so the result comes back here and goes to the callback given for that request code.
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
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResultCallback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
