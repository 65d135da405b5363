package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models;

/**
 * Chat group types a family-school chooser option can name (GuardianOption.groupType). No code
 * sets one yet.
 */
public enum GroupTypeEnum {
}
