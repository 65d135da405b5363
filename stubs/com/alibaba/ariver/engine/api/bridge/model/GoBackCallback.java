// Stand-in for the mini-app engine's (Ariver) callback of a back action.
package com.alibaba.ariver.engine.api.bridge.model;

public interface GoBackCallback {
}
