package taurus;

import android.app.Activity;

/**
 * The pattern lock's service, registered under DocSignToolbar: canRedo tells whether a gesture is
 * set, canUndo whether verification is on, hide switches verification on and show switches it off.
 * A DocSignCallback given here is put into PatternLockManager's shared callback slot.
 */
public class DocSignToolbarImpl implements DocSignToolbar {

    @Override
    public void hide() {
        PatternLockManager.getInstance().setVerifyEnabled(true);
    }

    @Override
    public void show() {
        PatternLockManager.getInstance().setVerifyEnabled(false);
    }

    @Override
    public void setEnabled(boolean enable, DocSignCallback callback) {
        PatternLockManager.getInstance().setVerifyEnabled(enable);
        setCallback(callback);
    }

    @Override
    public boolean canUndo() {
        return PatternLockManager.getInstance().isVerifyEnabled();
    }

    @Override
    public boolean canRedo() {
        return PatternLockManager.getInstance().hasGesture();
    }

    @Override
    public void setCallback(final DocSignCallback callback) {
        if (callback == null) {
            PatternLockManager.getInstance().clearCallbacks();
            return;
        }
        PatternLockManager.getInstance().getCallbacks().setCallback(new AuthCallback() {
            @Override
            public void onSuccess() {
                callback.onSave();
            }

            @Override
            public void onResult(int i, Activity activity) {
                callback.onPageAction(i, activity);
            }

            @Override
            public void onError(int i) {
                callback.onPageChanged(i);
            }
        });
    }
}
