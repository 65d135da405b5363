package taurus;

import android.app.Activity;

/**
 * A BootstrapHolder.PlayerListener that ignores every event and belongs to no screen, so
 * subclasses override only what they need.
 */
public abstract class PlayerListenerAdapter implements BootstrapHolder.PlayerListener {
    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public void onStart(Object tag) {
    }

    @Override
    public void onResume(Object tag) {
    }

    @Override
    public void onPause(Object tag) {
    }

    @Override
    public void onStop(Object tag) {
    }

    @Override
    public void onError(Object tag, int type) {
    }

    @Override
    public void onComplete(Object tag) {
    }

    @Override
    public void onProgress(Object tag, int progress, int duration) {
    }
}
