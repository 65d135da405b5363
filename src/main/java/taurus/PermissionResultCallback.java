/*
 * Callback for runtime permission results and for activity results, both tied to a request code
 * and a permission list.
 */
package taurus;

import android.content.Intent;

public interface PermissionResultCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, String[] permissions, Intent data);
}
