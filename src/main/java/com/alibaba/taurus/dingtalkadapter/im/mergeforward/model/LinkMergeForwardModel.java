package com.alibaba.taurus.dingtalkadapter.im.mergeforward.model;

/** A link message of a merged forward: url, title, text and picture (media id). */
public class LinkMergeForwardModel extends MergeForwardModel {
    public String url;
    public String title;
    public String text;
    public String mediaId;
}
