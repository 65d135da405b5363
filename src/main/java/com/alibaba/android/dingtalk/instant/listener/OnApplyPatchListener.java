package com.alibaba.android.dingtalk.instant.listener;

/**
 * Told when a hot patch starts to apply, and how it ended.
 */
public interface OnApplyPatchListener {

    void onPatchApplyStart();

    void onPatchApplySuccess();

    void onPatchApplyFailed(String code, String msg);
}
