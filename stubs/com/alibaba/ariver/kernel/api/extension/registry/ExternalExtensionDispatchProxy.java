// Stand-in for the mini-app engine's (Mriver) proxy that names the actions an external bridge
// extension serves; MriverEngine.registerBridge asks it for a registered extension's actions.
package com.alibaba.ariver.kernel.api.extension.registry;

public interface ExternalExtensionDispatchProxy {

    /** The actions that extensionClass serves, or null when this proxy does not know it. */
    String[] getActions(Class<?> extensionClass, String point);
}
