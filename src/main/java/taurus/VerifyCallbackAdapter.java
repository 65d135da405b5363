/*
 * Adapts AuthCallback events to a VerifyCallback, tagging each with the verifier key given at
 * construction; a null delegate turns every event into a no-op.
 */
package taurus;

import android.app.Activity;

public class VerifyCallbackAdapter implements AuthCallback {

    private VerifyCallback delegate;

    private String verifyType;


    public VerifyCallbackAdapter(VerifyCallback callback, String type) {
        this.delegate = callback;
        this.verifyType = type;
    }

    @Override
    public void onSuccess() {
        if (delegate != null) {
            delegate.onSuccess();
        }
    }

    @Override
    public void onResultExtra(int bizType, Activity activity, VerifyResult verifyResult) {
        if (delegate != null) {
            delegate.onVerified(bizType, activity, verifyResult, verifyType);
        }
    }

    @Override
    public void onFailure(int error, String tips) {
        if (delegate != null) {
            delegate.onError(error, tips, verifyType);
        }
    }

    /**
     * onResult and onError carry no result or message of their own, so gesture-check texts are
     * supplied: the success text from the activity passed in, the failure text from
     * TaurusManager's application.
     */
    @Override
    public void onResult(int i, Activity activity) {
        if (delegate != null) {
            delegate.onVerified(i, activity, new VerifyResult(activity.getString(AppResources2.StringIds.account_gesture_check_success)), verifyType);
        }
    }

    @Override
    public void onError(int i) {
        if (delegate != null) {
            delegate.onError(i,
                    TaurusManager.getApplication().getString(AppResources2.StringIds.account_gesture_check_fail), verifyType);
        }
    }


}
