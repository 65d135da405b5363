/*
 * Gives a PermissionListener default reactions to rationale, denial and never-ask outcomes, and
 * leaves grant() to subclasses. PermissionRequester2 calls one of the init methods with the host,
 * request code and permissions before it fires any callback, so the fields are set when the
 * defaults run. Each default takes the Fragment path when a fragment was captured and the Activity
 * path otherwise. setDisableDefaultAction(true) turns showRation, onDenied and onNeverAsk into
 * no-ops.
 */
package taurus;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;

public abstract class AbstractPermissionListener implements PermissionListener {

    protected Activity mActivity;
    protected Fragment mFragment;
    protected int mRequestCode;
    protected String[] mPermissions;
    private boolean mIsDisableDefaultAction;

    public void init(Fragment fragment, int request_code, String[] permissions) {
        this.mFragment = fragment;
        // The activity is read from the fragment at init time; PermissionRequester2 has already
        // rejected fragments whose getActivity() is null before calling init.
        this.mActivity = mFragment.getActivity();
        this.mRequestCode = request_code;
        this.mPermissions = permissions;
        // Each init resets the flag, so setDisableDefaultAction only lasts if it is called after
        // the request has started, when init has already run.
        this.mIsDisableDefaultAction = false;
    }

    public void init(Activity activity, int request_code, String[] permissions) {
        this.mActivity = activity;
        this.mRequestCode = request_code;
        this.mPermissions = permissions;
        this.mIsDisableDefaultAction = false;
    }

    @Override
    public void showRation() {
        if (mIsDisableDefaultAction) { return;
        }
        if (mFragment != null) {
            // PermissionManager2 shows the rationale. Accepting it re-issues the request through
            // the four-argument overload, which skips the pre-checks so the rationale is not
            // offered again. Cancelling it is handled as a denial.
            PermissionManager2.requestWithRationale(mFragment, mPermissions, new RationaleCallback() {
                @Override
                public void proceed() {
                    if (mFragment != null) {
                        // The fragment is checked again when proceed runs, not when the callback
                        // was built.
                        PermissionRequester2.requestPermissions(mFragment, mRequestCode, mPermissions, AbstractPermissionListener.this);
                    } else {
                        PermissionRequester2.requestPermissions(mActivity, mRequestCode, mPermissions, AbstractPermissionListener.this);
                    }
                }

                @Override
                public void cancel() {
                    AbstractPermissionListener.this.onDenied();
                }
            });
        } else {
            PermissionManager2.requestWithRationale(mActivity, mPermissions, new RationaleCallback() {
                @Override
                public void proceed() {
                    if (mFragment != null) {
                        PermissionRequester2.requestPermissions(mFragment, mRequestCode, mPermissions, AbstractPermissionListener.this);
                    } else {
                        PermissionRequester2.requestPermissions(mActivity, mRequestCode, mPermissions, AbstractPermissionListener.this);
                    }
                }

                @Override
                public void cancel() {
                    AbstractPermissionListener.this.onDenied();
                }
            });
        }
    }

    @Override
    public void onDenied() {
        if (mIsDisableDefaultAction) {
            return;
        }

        if (mFragment != null) {
            Statistics.logPermission(mFragment, mPermissions, Statistics.Type.onDenied);
            // The default denial handling logs the event, then passes the same permission set to
            // PermissionManager2.requestPermissions.
            PermissionManager2.requestPermissions(mFragment, mPermissions);
        }
        else {
            Statistics.logPermission(mActivity, mPermissions, Statistics.Type.onDenied);
            PermissionManager2.requestPermissions(mActivity, mPermissions);
        }
    }

    @Override
    public void onNeverAsk() {
        if (mIsDisableDefaultAction) {
            return;
        }

        if (mFragment != null) {
            // The never-ask default calls requestPermissionsDirect first and logs afterwards, the
            // reverse of onDenied.
            PermissionManager2.requestPermissionsDirect(mFragment, mPermissions);
            Statistics.logPermission(mFragment, mPermissions, Statistics.Type.onNeverAsk);
        }
        else {
            PermissionManager2.requestPermissionsDirect(mActivity, mPermissions);
            Statistics.logPermission(mActivity, mPermissions, Statistics.Type.onNeverAsk);
        }
    }

    /**
     * true suppresses all three default actions; grant() is not affected.
     */
    public void setDisableDefaultAction(boolean isDisableDefaultAction) {
        mIsDisableDefaultAction = isDisableDefaultAction;
    }
}
