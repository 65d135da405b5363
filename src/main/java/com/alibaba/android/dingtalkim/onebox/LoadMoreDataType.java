package com.alibaba.android.dingtalkim.onebox;

/**
 * Which way a one-box list loads more items: by pulling at its bottom or at its top.
 */
public enum LoadMoreDataType {
    PULL_FROM_DOWN,
    PULL_FROM_UP
}
