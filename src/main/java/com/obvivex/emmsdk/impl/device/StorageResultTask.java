/*
 * Runs on the main thread to hand the computed storage data to the listener of the task that
 * produced it.
 */
package com.obvivex.emmsdk.impl.device;

import com.obvivex.emmsdk.api.model.StorageData;

class StorageResultTask implements Runnable {
    final StorageData data;
    final StorageInfoTask task;

    StorageResultTask(StorageInfoTask task, StorageData data){
        this.task = task;
        this.data = data;
    }

    @Override
    public void run() {
        task.listener.onFinish(data);
    }
}
