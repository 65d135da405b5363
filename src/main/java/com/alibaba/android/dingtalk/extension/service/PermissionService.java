/*
 * Declares abstract permission handling: a direct check of runtime permissions, and requests for
 * one or several runtime or app permissions that report through PermissionCallback.
 */
package com.alibaba.android.dingtalk.extension.service;

import android.app.Activity;
import android.content.Context;

/**
 * Runtime and app (dingtalk.*) permissions for bundles. Each request ends in one call of its
 * callback.
 */
public abstract class PermissionService extends OpenService {

    /**
     * Returns its answer directly rather than through a callback; the varargs take one or many
     * names.
     */
    public abstract boolean hasSelfPermissions(Context context, String... permissions);

    /**
     * The requestCode lets the activity's permission result be matched to this request; the
     * app-permission requests take none.
     */
    public abstract void checkRequestPermissions(Activity activity, int requestCode, String permission,
            PermissionCallback callback);

    public abstract void checkRequestPermissions(Activity activity, int requestCode, String[] permissions,
            PermissionCallback callback);

    public abstract void checkRequestDingtalkPermission(Activity activity, String permission,
            PermissionCallback callback);

    public abstract void checkRequestDingtalkPermissions(Activity activity, String[] permissions,
            PermissionCallback callback);

    /**
     * These four methods are the outcomes a request can report.
     */
    public interface PermissionCallback {
        void grant();

        void onDenied();

        void onNeverAsk();

        void onException(String code, String reason);
    }
}
