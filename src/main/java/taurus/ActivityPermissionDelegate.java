/*
 * Sends permission requests from a plain Activity through a headless AvoidOnRequestFragment
 * attached to the activity's platform FragmentManager. The result reaches a
 * PermissionResultCallback rather than the activity's own result method.
 */
package taurus;

import android.app.Activity;
import android.app.FragmentManager;

import com.alibaba.android.dingtalk.permission.compat.avoid.app.AvoidOnRequestFragment;

public class ActivityPermissionDelegate {
    private static final String TAG = "AvoidOnRequest";

    /**
     * Reuses the fragment found under TAG, so repeated requests share one instance.
     * executePendingTransactions attaches a new fragment at once, so it can issue the request in
     * the same call. commitAllowingStateLoss lets the add go through even after the activity state
     * is saved.
     */
    private static AvoidOnRequestFragment getOrAddFragment(FragmentManager fragmentManager) {
        AvoidOnRequestFragment fragment = (AvoidOnRequestFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new AvoidOnRequestFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        return fragment;
    }

    private static void requestPermissions(FragmentManager fragmentManager,
                                           String permissions[],
                                           int requestCode,
                                           PermissionResultCallback callback) {
        try {
            AvoidOnRequestFragment fragment = getOrAddFragment(fragmentManager);
            fragment.requestPermissionsForResult(permissions, requestCode, callback);
        } catch (Exception e) {
            PermissionLogger3.logError("requestPermissions failed, error=" +  e.getMessage());
        }
    }

    /** 支持Activity宿主上的权限申请 **/
    public static void requestPermissions(Activity activity,
                                          String permissions[],
                                          int requestCode,
                                          PermissionResultCallback callback) {
        // A null activity returns silently, again without invoking the callback.
        if (activity == null) {
            return;
        }

        requestPermissions(activity.getFragmentManager(), permissions, requestCode, callback);
    }
}
