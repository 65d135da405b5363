// Stand-in for the H5 container's (Nebula) base of a mini-app's capsule (option and close
// buttons) in the title bar: it keeps the page it serves and that page's title bar.
package com.alipay.mobile.nebula.view;

import android.view.View;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.tiny.menu.TinyAppActionState;

public abstract class AbsTinyOptionMenuView {

    private H5Page h5Page;
    private H5TitleView titleBar;

    /** Binds the capsule to its page; the page's title bar becomes this capsule's title bar. */
    public void setH5Page(H5Page h5Page) {
        this.h5Page = h5Page;
        if (h5Page != null && h5Page.getH5TitleBar() != null) {
            titleBar = h5Page.getH5TitleBar();
        }
    }

    /** The title bar the capsule sits in, or null before one is known. */
    public H5TitleView getTitleBar() {
        return titleBar;
    }

    /** Called when the page's title bar changes. */
    public void onTitleChange(H5TitleView titleView) {
        titleBar = titleView;
    }

    public abstract View getView();

    public abstract void setOptionMenuOnClickListener(View.OnClickListener onClickListener);

    public abstract void hideOptionMenu();

    public abstract void setCloseButtonOnClickListener(View.OnClickListener onClickListener);

    public abstract void setCloseButtonOnLongClickListener(View.OnLongClickListener onLongClickListener);

    public abstract void onStateChanged(TinyAppActionState state);
}
