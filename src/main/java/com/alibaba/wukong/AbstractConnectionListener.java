package com.alibaba.wukong;

/**
 * A ConnectionListener whose callbacks do nothing, so a listener overrides only the ones it needs.
 */
public abstract class AbstractConnectionListener implements ConnectionListener {

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected(String reason) {
    }
}
