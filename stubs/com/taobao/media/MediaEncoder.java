// Stand-in for the native media encoder's listener registry (outside codec): keeps the one re-encode finish listener.
package com.taobao.media;

public class MediaEncoder {
    public interface OnReEncodeFinishListener {
        void notifyReEncodeFinish();
    }

    private static volatile OnReEncodeFinishListener listener;

    public static void registerNativeListener(OnReEncodeFinishListener l) {
        listener = l;
    }

    public static void unRegisterNativeListener() {
        listener = null;
    }

    /** Tells the registered listener, if any, that a re-encode has finished. */
    static void notifyReEncodeFinish() {
        OnReEncodeFinishListener l = listener;
        if (l != null) {
            l.notifyReEncodeFinish();
        }
    }
}
