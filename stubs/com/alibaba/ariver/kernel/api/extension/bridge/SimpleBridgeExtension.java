// Stand-in for the mini-app engine's (Ariver) bridge extension base: nothing to set up or release.
package com.alibaba.ariver.kernel.api.extension.bridge;

public abstract class SimpleBridgeExtension implements BridgeExtension {

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
