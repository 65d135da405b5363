// Stand-in for the mini-app engine's (Ariver) bridge extension: an extension whose annotated methods answer JS API calls.
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.security.Permission;

public interface BridgeExtension extends Extension {

    /** The permission the extension's actions need; null when they need none. */
    default Permission permit() {
        return null;
    }
}
