package com.alibaba.android.dingtalkim.functionaccount.model;

/**
 * When the "turn off pushes" tip may be shown (JSON config): the message counts a day and a week
 * that trigger it.
 */
public class SysMsgRuleModel {
    public int dayLimit;
    public int weekLimit;
}
