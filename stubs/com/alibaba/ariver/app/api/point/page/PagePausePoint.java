// Stand-in for the mini-app engine's (Ariver) point told when a page is paused.
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PagePausePoint extends Extension {

    void onPagePause(Page page);
}
