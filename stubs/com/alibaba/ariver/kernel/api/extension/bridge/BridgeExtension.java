// Stand-in for the mini-app engine's (Ariver) bridge extension: an extension whose annotated methods answer JS API calls.
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface BridgeExtension extends Extension {
}
