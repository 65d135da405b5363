// Stand-in for the mini-app engine's (Ariver) back handling; BackHandler is the engine's own back step.
package com.alibaba.ariver.engine.api.common;

public class CommonBackPerform {

    public interface BackHandler {
    }
}
