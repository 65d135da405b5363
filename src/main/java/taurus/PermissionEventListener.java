/*
 * No-op hooks that run before a request is dispatched and after its result arrives; override
 * whichever is needed.
 */
package taurus;

import android.app.Activity;

public class PermissionEventListener {
    /** 权限申请前回调 */
    public void onPreRequest(Activity activity, String[] permissions) {}
    /** 权限申请结果回调 */
    public void onPostResult(Activity activity, String[] permissions) {}
}
