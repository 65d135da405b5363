/*
 * Display form of the entrance tip text, copied from its wire model by fromIdl. fromIdl returns
 * null for a null model, so a missing tip stays absent in ChatContextObject.
 */
package com.alibaba.android.dingtalkim.chatcontext.object;

import com.alibaba.android.dingtalkim.chatcontext.idl.ChatEntranceTipDataModel;

import java.io.Serializable;

import taurus.StringUtils3;

public class ChatEntranceTipObject implements Serializable {
    private static final long serialVersionUID = 8616684563003266202L;
    public String text;

    public static ChatEntranceTipObject fromIdl(final ChatEntranceTipDataModel dataModel) {
        if (dataModel == null) {
            return null;
        }
        ChatEntranceTipObject object = new ChatEntranceTipObject();
        object.text = dataModel.text;
        return object;
    }

    @Override
    public String toString() {
        return StringUtils3.concat("ChatEntranceTipObject{",
                "text='", text, "'",
                "}");
    }
}
