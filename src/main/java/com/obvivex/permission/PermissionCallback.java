/*
 * Reports permission outcomes; PermissionRequest always passes 0 as the request code.
 */
package com.obvivex.permission;

import java.util.List;

public interface PermissionCallback {

    void onGranted(int requestCode, List<String> grantedList);

    void onDenied(int requestCode, List<String> deniedList);
}
