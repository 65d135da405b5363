/*
 * Display form of the guide entry: gid becomes guideId, and the title goes into the text field
 * inherited from TopMenuObject.
 */
package com.alibaba.android.dingtalkim.chatcontext.object;

import com.alibaba.android.dingtalkim.chatcontext.idl.TopInteractionGuideModel;
import com.alibaba.android.dingtalkim.chatcontext.ui.TopMenuObject;

import java.io.Serializable;

import taurus.StringUtils3;

public class TopInteractionGuideObject extends TopMenuObject implements Serializable {
    private static final long serialVersionUID = 5971429457352276268L;
    public String guideId;

    /**
     * Returns null for a null model, so a response without a guide leaves
     * TopInteractionObject.guideObject null.
     */
    public static TopInteractionGuideObject fromIdl(final TopInteractionGuideModel model) {
        if (model == null) {
            return null;
        }
        TopInteractionGuideObject object = new TopInteractionGuideObject();
        object.guideId = model.gid;
        object.text = model.title;
        return object;
    }

    @Override
    public String toString() {
        return StringUtils3.concat("TopInteractionGuideObject{",
                "guideId='", guideId, "'",
                ", text='", text, "'",
                "}");
    }
}
