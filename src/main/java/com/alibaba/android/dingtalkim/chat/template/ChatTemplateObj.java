package com.alibaba.android.dingtalkim.chat.template;

import com.alibaba.android.dingtalkim.chat.template.configs.NavBarConfigObj;

import java.io.Serializable;

/**
 * A chat template (parsed from its JSON scene context): how chats of a kind look.
 */
public class ChatTemplateObj implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Null when the template leaves the navigation bar alone. */
    public NavBarConfigObj navBar;
}
