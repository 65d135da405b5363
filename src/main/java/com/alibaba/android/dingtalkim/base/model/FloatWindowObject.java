package com.alibaba.android.dingtalkim.base.model;

import com.google.gson.JsonObject;

/**
 * A card floating over a chat (such as a pending approval): its kind, business type and data.
 */
public class FloatWindowObject {

    /** Kinds of floating cards; type is the key they are kept under. */
    public enum FloatWindowType {
        APPROVAL(1);

        public final int type;

        FloatWindowType(int type) {
            this.type = type;
        }
    }

    public int type;
    public String bizType;
    public JsonObject extension;
}
