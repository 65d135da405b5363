package com.alibaba.taurus.im.base.model.share;

import java.util.Map;

/** A link shared into a chat: url, title, text and picture, and extra message extension. */
public class LinkModel extends ShareModel {
    public String url;
    public String title;
    public String content;
    public String image;
    public Map<String, String> extension;
}
