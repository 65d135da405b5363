// Stand-in for the mini-app engine's (Ariver) prepare controller: runs the preparation of one app
// start and reports to its callback; the host's controller does the steps in start.
package com.alibaba.ariver.resource.api.prepare;

public abstract class PrepareController {
    protected final PrepareContext prepareContext;
    protected final PrepareCallback prepareCallback;

    public PrepareController(PrepareContext prepareContext, PrepareCallback prepareCallback) {
        this.prepareContext = prepareContext;
        this.prepareCallback = prepareCallback;
    }

    public abstract void start();
}
