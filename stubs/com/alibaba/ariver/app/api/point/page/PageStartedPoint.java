// Stand-in for the mini-app engine's (Ariver) point told when a page has started loading. Only
// its name is bound here (Mriver.registerPoint); the stand-in engine loads no pages.
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageStartedPoint extends Extension {
}
