package com.alibaba.android.dingtalkim.chatcontext.idl;

import com.alibaba.android.dingtalkim.chatcontext.object.TopInteractionMenuObject;

import java.io.Serializable;

import taurus.StringUtils3;

/**
 * A business's chat config as the app keeps it: the top menu its conversations show.
 */
public class ChatConfigObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public TopInteractionMenuObject topMenuObject;

    /** A null model returns null. */
    public static ChatConfigObject fromIdl(final ChatConfigModel model) {
        if (model == null) {
            return null;
        }
        ChatConfigObject object = new ChatConfigObject();
        object.topMenuObject = TopInteractionMenuObject.fromIdl(model.topMenuModel);
        return object;
    }

    @Override
    public String toString() {
        return StringUtils3.concat("ChatConfigObject{",
                "topMenuObject=", topMenuObject != null ? topMenuObject.toString() : "",
                "}");
    }
}
