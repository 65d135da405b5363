package com.alibaba.doraemon.audio;

/**
 * OnRecordListener that also hears a recording being paused (with the duration so far, in ms)
 * and resumed.
 */
public abstract class OnRecordChangedListener implements OnRecordListener {
    public abstract void onRecordPause(long duration);

    public abstract void onRecordResume();
}
