package com.alibaba.dinggov.ui.widget.header.dynamicitem;

import com.alibaba.dinggov.ui.widget.header.model.Action;
import com.alibaba.dinggov.ui.widget.header.model.Attr;
import com.alibaba.dinggov.ui.widget.header.model.Style;

/**
 * One header item: its content (attr), its look (style) and its click action.
 */
public class DynamicViewVO {
    public Attr attr;
    public Style style;
    public Action action;

    /**
     * A new item with empty attr, style and action, so callers can set their fields at once.
     */
    public static DynamicViewVO obtain() {
        DynamicViewVO vo = new DynamicViewVO();
        vo.attr = new Attr();
        vo.style = new Style();
        vo.action = new Action();
        return vo;
    }
}
