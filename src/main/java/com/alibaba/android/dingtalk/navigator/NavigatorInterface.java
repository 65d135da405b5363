package com.alibaba.android.dingtalk.navigator;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalk.navigator.activity.FilePickerActivity;

import taurus.ServiceImpl;
import taurus.ServiceLocator;

/**
 * Opens the app's pages by name. nav2FilePage lets the user pick files; the picked files come back
 * as a local broadcast with the caller's action (see {@link FilePickerActivity}).
 */
public class NavigatorInterface extends ServiceImpl {

    public static NavigatorInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(NavigatorInterface.class);
    }

    public NavigatorInterface() {}

    public NavigatorInterface(boolean flag) {
        super(flag);
    }

    /**
     * Opens the file picker. The chosen files, at most maxNum, are broadcast locally with the
     * given action and their uris under "choose_files_uris"; a cancel is broadcast as
     * "com.workapp.choose.file.from.picker.cancel".
     */
    public void nav2FilePage(Activity activity, String packageName, String action, int maxNum) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_PACKAGE, packageName);
        intent.putExtra(FilePickerActivity.EXTRA_ACTION, action);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_NUM, maxNum);
        activity.startActivity(intent);
    }
}
