// Stand-in for the AntUI widget library's (com.alipay.mobile.antui) item of a pop-up menu.
package com.alipay.mobile.antui.iconfont.model;

import java.util.HashMap;

/** One entry of a pop-up menu: its title and extra display parameters. */
public class MessagePopItem {
    public String title;
    public HashMap<String, Object> externParam;

    @Override
    public String toString() {
        return "MessagePopItem{title=" + title + ", externParam=" + externParam + "}";
    }
}
