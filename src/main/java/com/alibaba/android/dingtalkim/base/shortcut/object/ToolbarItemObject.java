package com.alibaba.android.dingtalkim.base.shortcut.object;

import com.alibaba.android.dingtalkim.base.shortcut.models.ToolbarItemModel;

import java.io.Serializable;
import java.util.Map;

/**
 * One button of a chat's toolbar: what it shows, where it leads and its colours (as "#RRGGBB"
 * text, light and dark theme).
 */
public class ToolbarItemObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long mItemId;
    public long pluginId;
    public String mTitle;
    public String mIconMediaId;
    public String mActionUrl;
    public String mIconBgColor;
    public String mIconBgColorDark;
    public String mIconClickBgColor;
    public String mIconClickBgColorDark;
    public String redDotKey;
    public String tipsKey;
    public String tipsText;
    /** Further settings of the button (JSON values by key, such as "leftIconAnim"). */
    public Map<String, String> extension;

    /** Null for a null model. */
    public static ToolbarItemObject fromIdl(ToolbarItemModel model) {
        if (model == null) {
            return null;
        }
        ToolbarItemObject object = new ToolbarItemObject();
        object.mItemId = model.itemId != null ? model.itemId : 0L;
        object.pluginId = model.pluginId != null ? model.pluginId : 0L;
        object.mTitle = model.title;
        object.mIconMediaId = model.iconMediaId;
        object.mActionUrl = model.actionUrl;
        object.mIconBgColor = model.iconBgColor;
        object.mIconBgColorDark = model.iconBgColorDark;
        object.mIconClickBgColor = model.iconClickBgColor;
        object.mIconClickBgColorDark = model.iconClickBgColorDark;
        object.redDotKey = model.redDotKey;
        object.tipsKey = model.tipsKey;
        object.tipsText = model.tipsText;
        object.extension = model.extension;
        return object;
    }
}
