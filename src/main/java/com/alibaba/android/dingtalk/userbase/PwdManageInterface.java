package com.alibaba.android.dingtalk.userbase;

import com.alibaba.wukong.Callback;

/**
 * Reads the passcode and the hide-boss-mode setting of the signed-in user.
 */
public interface PwdManageInterface {

    void getPasscode(Callback<String> callback);

    void getHideBossMode(Callback<String> callback);
}
