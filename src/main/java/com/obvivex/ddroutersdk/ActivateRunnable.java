/*
 * Copies the id from the client's configuration and the client's host id into SdkConfigStore; a
 * nonzero host id marks the SDK as activated.
 */
package com.obvivex.ddroutersdk;

class ActivateRunnable implements Runnable {
    final ActivateCallback callback;

    ActivateRunnable(ActivateCallback cb) {
        callback = cb;
    }

    @Override
    public void run() {
        callback.store.setId(callback.client.getConfiguration().id);
        callback.store.setHostId(callback.client.getHostId());
    }
}
