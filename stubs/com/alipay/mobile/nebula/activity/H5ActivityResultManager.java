// Stand-in for the H5 container's (Nebula) activity-result hub: listeners put themselves in
// before starting an activity for a result; the page's onActivityResult is handed to all of them.
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5ActivityResultManager {
    private static final H5ActivityResultManager sInstance = new H5ActivityResultManager();

    private final List<OnH5ActivityResult> mListeners = new CopyOnWriteArrayList<>();

    public static H5ActivityResultManager getInstance() {
        return sInstance;
    }

    public void put(OnH5ActivityResult listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void remove(OnH5ActivityResult listener) {
        mListeners.remove(listener);
    }

    public void sendResult(int requestCode, int resultCode, Intent data) {
        for (OnH5ActivityResult listener : mListeners) {
            listener.onGetResult(requestCode, resultCode, data);
        }
    }
}
