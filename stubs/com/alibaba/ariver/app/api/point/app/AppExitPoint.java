// Stand-in for the mini-app engine's (Ariver) point told when a mini app has closed.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppExitPoint extends Extension {

    void onAppExit(App app);
}
