package com.alibaba.dingtalk.cspacebase.model;

/**
 * Where a space (file storage) page was opened from, as a space launch carries it along.
 */
public enum EnumSpaceFrom {
}
