/*
 * The support-library counterpart of ActivityPermissionDelegate: it attaches a headless
 * AvoidOnRequestFragment under the tag AvoidOnRequest, and that fragment makes the request and
 * delivers the result to a PermissionResultCallback. A FragmentActivity host uses its support
 * fragment manager and a Fragment host uses its child fragment manager, so each host gets its own
 * helper.
 */
package taurus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.dingtalk.permission.compat.avoid.v4.AvoidOnRequestFragment;

public class FragmentPermissionDelegate {
    private static final String TAG = "AvoidOnRequest";

    /**
     * This is the same find-or-add as the platform variant. executePendingTransactions makes sure
     * a newly added fragment is attached before requestPermissionsForResult is called on it.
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

    private static void requestPermissions(FragmentManager fragmentManager, String permissions[],
                                           int requestCode, PermissionResultCallback callback) {
        try {
            AvoidOnRequestFragment fragment = getOrAddFragment(fragmentManager);
            fragment.requestPermissionsForResult(permissions, requestCode, callback);
        } catch (Exception e) {
            // Failures are only logged, which leaves the callback uncalled.
            PermissionLogger3.logError("requestPermissions failed, error=" +  e.getMessage());
        }
    }

    /** 支持Activity宿主上的权限申请*/
    public static void requestPermissions(FragmentActivity activity, String permissions[],
                                          int requestCode, PermissionResultCallback callback) {
        if (activity == null) {
            return;
        }

        requestPermissions(activity.getSupportFragmentManager(), permissions, requestCode, callback);
    }

    /** 支持Fragment宿主上的权限申请*/
    public static void requestPermissions(Fragment fragment, String permissions[],
                                          int requestCode, PermissionResultCallback callback) {
        if (fragment == null) {
            return;
        }

        // The child manager scopes the helper to this fragment, so it lives and dies with it, and
        // its tag does not clash with a helper in the parent activity's manager.
        requestPermissions(fragment.getChildFragmentManager(), permissions, requestCode, callback);
    }
}
