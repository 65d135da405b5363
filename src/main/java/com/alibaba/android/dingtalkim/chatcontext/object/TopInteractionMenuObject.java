/*
 * Display form of a menu entry, built from its wire model so it can be shown through the shared
 * TopMenuObject fields.
 */
package com.alibaba.android.dingtalkim.chatcontext.object;

import com.alibaba.android.dingtalkim.chatcontext.idl.TopInteractionMenuModel;
import com.alibaba.android.dingtalkim.chatcontext.ui.TopMenuObject;

import java.io.Serializable;

import taurus.StringUtils3;

public class TopInteractionMenuObject extends TopMenuObject implements Serializable {
    private static final long serialVersionUID = 7418122396833388613L;
    public String menuId;

    /**
     * Returns null for a null model. mid becomes menuId, the title fills the inherited text, and
     * actionUrl fills the inherited contentClickUrl, which toString prints as url.
     */
    public static TopInteractionMenuObject fromIdl(final TopInteractionMenuModel model) {
        if (model == null) {
            return null;
        }
        TopInteractionMenuObject object = new TopInteractionMenuObject();
        object.menuId = model.mid;
        object.text = model.title;
        object.contentClickUrl = model.actionUrl;
        return object;
    }

    @Override
    public String toString() {
        return StringUtils3.concat("TopInteractionMenuObject{",
                "menuId='", menuId, "'",
                ", text='", text, "'",
                ", url='", contentClickUrl, "'",
                "}");
    }
}
