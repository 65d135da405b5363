// Stand-in for the H5 container's (Nebula) view provider: the app hands in the views a page's frame is built from.
package com.alipay.mobile.nebula.provider;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;

public interface H5ViewProvider {
    /** The title bar of a page opened in activeActivity. */
    H5TitleView createTitleView(Context activeActivity);

    /** The page's navigation menu; null for the container's own. */
    H5NavMenuView createNavMenu();

    /** The header shown when the page is pulled down inside wrapView; null for the container's own. */
    H5PullHeaderView createPullHeaderView(Context activeActivity, ViewGroup wrapView);

    /** The view that holds the page's web content; null for the container's own. */
    H5WebContentView createWebContentView(Context context);
}
