package com.alibaba.android.dingtalkim.setting.addmember.familyschool.models;

/**
 * Roles a member added to a family-school group can have.
 */
public enum RoleEnum {
    Guardian
}
