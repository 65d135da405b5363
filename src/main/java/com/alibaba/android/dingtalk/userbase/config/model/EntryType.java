package com.alibaba.android.dingtalk.userbase.config.model;

/**
 * The entries of the "found" and "mine" pages that {@code FoundConfig} and {@code MineConfig} are
 * asked about. No code of this build names an entry yet; the pages add theirs here.
 */
public enum EntryType {
}
