/*
 * Asks the system for the permissions passed in the "KEY_INPUT_PERMISSIONS" extra, hands the
 * outcome to the statically stored request, then finishes. setRequest must be called before
 * launch, as PermissionRequest does. Without a request or a permissions array, the activity
 * finishes at once.
 */
package com.obvivex.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class PermissionActivity extends Activity {

    interface Request {
    }

    /**
     * Only one request can be pending at a time; each setRequest replaces the previous one.
     */
    private static Request request;

    public static void setRequest(Request request) {
        PermissionActivity.request = request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String[] permissions = intent.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        if (request == null || permissions == null) {
            finish();
        } else {
            // The request code 1 is not checked when results arrive.
            requestPermissions(permissions, 1);
        }
    }

    /**
     * The stored request is cast to PermissionRequest, so any other Request implementation passed
     * to setRequest would fail here with a ClassCastException.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //apply result
        if (request != null) {
            ((PermissionRequest) request).handleResult(permissions, grantResults);
        }
        finish();
    }
}
