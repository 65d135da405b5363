package com.alibaba.wukong.im.message;

import java.util.Map;

/**
 * What a text message is built from: its text and whom it mentions (open ids and custom role
 * ids, each to the name shown after the "@").
 */
public class MessageBuilderParam {
    public String text;
    public Map<Long, String> atOpenIds;
    public Map<Long, String> atCustomRoleIds;
}
