package com.alibaba.android.dingtalkim.functionaccount.model;

/**
 * The text of the "turn off pushes" tip and of its link (JSON config).
 */
public class SysMsgTextModel {
    public String text;
    public String link;
}
