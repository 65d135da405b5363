/*
 * Supplies the container's custom views, providing only a TaurusH5TitleView for the title bar; the
 * navigation menu, pull header and web content factories return null.
 */
package taurus;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.taurus.web.kit.widget.title.TaurusH5TitleView;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;

public class CustomViewProvider implements H5ViewProvider {

    @Override
    public H5TitleView createTitleView(Context activeActivity) {
        // Title and menu creation are both logged at error level under the same tag, so each call
        // appears in the error log.
        TaurusMpaasLog.logError("H5titleViewProvider", "createTitleView");
        return new TaurusH5TitleView(activeActivity);
    }

    @Override
    public H5NavMenuView createNavMenu() {
        TaurusMpaasLog.logError("H5titleViewProvider", "createNavMenu");
        return null;
    }

    @Override
    public H5PullHeaderView createPullHeaderView(Context activeActivity, ViewGroup wrapView) {
        return null;
    }

    @Override
    public H5WebContentView createWebContentView(Context context) {
        return null;
    }
}
