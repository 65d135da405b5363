/*
 * Builds a permission request through chained setters, then request() runs it. Below API 23, or
 * when every permission is already held, it reports all permissions granted at once. Otherwise it
 * registers itself with PermissionActivity and launches that activity with only the missing
 * permissions. The activity then calls handleResult with the system's answer.
 */
package com.obvivex.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.obvivex.permission.host.PermissionHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest implements PermissionActivity.Request, RequestBuilder {

    private PermissionHost host;
    private String[] permissions;
    /**
     * Held as Object, and notified only when it is a PermissionCallback; any other object is
     * ignored.
     */
    private Object callback;
    private String[] deniedPermissions;

    public PermissionRequest(PermissionHost host) {
        this.host = host;
    }

    public RequestBuilder permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * The permissions array must be set before this is called.
     */
    public void request() {
        //Version less than 23 default authorization
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyGranted();
        } else {
            Context context = host.getContext();
            String[] permissions = this.permissions;

            List<String> deniedPermissions = new ArrayList<>(1);
            for (String permission : permissions) {
                // Check whether permission is granted
                int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }

            // For example, asking for camera and location with camera already held sends only
            // location to the activity.
            this.deniedPermissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            if (this.deniedPermissions.length > 0) {
                PermissionActivity.setRequest(this);
                Intent mollifyIntent = new Intent(host.getContext(), PermissionActivity.class);
                mollifyIntent.putExtra("KEY_INPUT_PERMISSIONS", this.deniedPermissions);
                // The new-task flag lets the activity start from a non-activity context.
                mollifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                host.startActivity(mollifyIntent);
            } else {
                notifyGranted();
            }
        }
    }

    public RequestBuilder setCallback(Object callback) {
        this.callback = callback;
        return this;
    }

    public void handleResult(String[] permissions, int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();
        // The arrays are parallel: grantResults[i] is the answer for permissions[i].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.isEmpty()) {
            // Reports the full original permission list, including those already held before the
            // dialog.
            this.notifyGranted();
        } else {
            if (this.callback != null && this.callback instanceof PermissionCallback) {
                PermissionCallback callback = (PermissionCallback) this.callback;
                // Passes only the refused permissions; ones granted in the same round are not
                // reported.
                callback.onDenied(0, deniedPermissions);
            }
        }
    }

    private void notifyGranted() {
        if (this.callback != null && this.callback instanceof PermissionCallback) {
            PermissionCallback callback = (PermissionCallback) this.callback;
            callback.onGranted(0, Arrays.asList(permissions));
        }
    }
}
