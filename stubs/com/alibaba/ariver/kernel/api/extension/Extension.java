// Stand-in for the mini-app engine's (Ariver) extension: a part the engine loads, starts and stops.
package com.alibaba.ariver.kernel.api.extension;

public interface Extension {

    void onInitialized();

    void onFinalized();
}
