// Stand-in for the H5 container's (Nebula) title bar of a page: its view, option-menu area and colour.
package com.alipay.mobile.nebula.view;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

public interface H5TitleView {
    /** The whole title bar. */
    View getContentView();

    /** The area that holds the option menu buttons. */
    View getOptionMenuContainer();

    /** Applies the page's option-menu command with its data. */
    void setOptionMenu(String command, JSONObject data);

    /** The title bar's background colour. */
    int getBackgroundColor();
}
