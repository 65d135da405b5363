package com.obvivex.emmsdk.core.task;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.fence.processor.FenceDispatcher;

/**
 * Checks every stored geo, time and mixed fence against the current position and time, applying
 * or lifting their restrictions where the state changed.
 */
public class FenceCheckTask implements Runnable {

    private Context context;

    public FenceCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        NsLog.d("FenceCheckTask", "check all fences");
        FenceDispatcher dispatcher = new FenceDispatcher(context);
        dispatcher.checkGeoFence();
        dispatcher.checkTimeFence();
        dispatcher.checkMixFence();
    }
}
