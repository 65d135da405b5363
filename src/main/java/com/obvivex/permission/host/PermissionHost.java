package com.obvivex.permission.host;

import android.content.Context;
import android.content.Intent;

/**
 * The context a permission request runs in: it checks permissions against it and starts the
 * permission screen from it.
 */
public class PermissionHost {
    private final Context context;

    public PermissionHost(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }
}
