/*
 * Declares a nested callback that receives an activity result (request code, result code and
 * Intent) together with the handler.
 */
package taurus;

import android.content.Intent;

public interface ActivityResultHandler {

    interface ActivityResultCallback {
        boolean onResult(ActivityResultHandler authorizingActivity, int requestCode,
                         int resultCode, Intent data);
    }
}
