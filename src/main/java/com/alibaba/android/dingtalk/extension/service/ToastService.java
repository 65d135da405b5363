package com.alibaba.android.dingtalk.extension.service;

/**
 * Toasts for bundles: plain, failure and success, each with an optional duration.
 */
public abstract class ToastService extends OpenService {

    public abstract void showToast(String toast);

    public abstract void showToast(String toast, int duration);

    public abstract void showFailToast(String toast);

    public abstract void showFailToast(String toast, int duration);

    public abstract void showSuccessToast(String toast);

    public abstract void showSuccessToast(String toast, int duration);
}
