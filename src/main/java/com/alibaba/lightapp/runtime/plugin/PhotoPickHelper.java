package com.alibaba.lightapp.runtime.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whoever waits on a photo pick (the album flow of a light app page) that the picked photos
 * have been handled and their results sent to the page.
 */
public class PhotoPickHelper {
    private static final PhotoPickHelper INSTANCE = new PhotoPickHelper();

    public interface OnPickCompleteListener {
        void onPickComplete();
    }

    private final List<OnPickCompleteListener> mListeners = new CopyOnWriteArrayList<>();

    public static PhotoPickHelper getInstance() {
        return INSTANCE;
    }

    public void addListener(OnPickCompleteListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnPickCompleteListener listener) {
        mListeners.remove(listener);
    }

    public void onPickComplete() {
        for (OnPickCompleteListener listener : mListeners) {
            listener.onPickComplete();
        }
    }
}
