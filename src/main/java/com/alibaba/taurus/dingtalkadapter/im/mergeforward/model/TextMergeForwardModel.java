package com.alibaba.taurus.dingtalkadapter.im.mergeforward.model;

/** A text message of a merged forward. */
public class TextMergeForwardModel extends MergeForwardModel {
    public String text;
}
