// Stand-in for the mini-app engine's (mriver) setup: initialized turns true once the host has set
// the engine up; the engine's activities close themselves before that.
package com.mpaas.mriver.base.setup;

public class MRSetupComposer {
    public static volatile boolean initialized;
}
