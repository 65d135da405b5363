package com.obvivex.emmsdk.base.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One sensitive-words policy: its flow number, whether it is the global policy, the MD5 of its
 * body, its type and the words themselves.
 */
public class SensitiveWordsModel {
    public String flowNum;
    public String isGlobalPolicy;
    public String bodyMD5;
    public String type;
    public List<String> content = new ArrayList<String>();

    @Override
    public String toString() {
        return "SensitiveWordsModel{flowNum=" + flowNum + ", isGlobalPolicy=" + isGlobalPolicy
                + ", bodyMD5=" + bodyMD5 + ", type=" + type + ", content=" + content + "}";
    }
}
