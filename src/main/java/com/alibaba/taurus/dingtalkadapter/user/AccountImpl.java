/*
 * Reports the signed-in account's id as a long, parsed from the session's user info.
 */
package com.alibaba.taurus.dingtalkadapter.user;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;

import taurus.SessionManager;

public class AccountImpl extends AccountInterface {
    @Override
    public long getCurrentAuthUid() {
        UserInfo userInfo = SessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            // -1 means there is no session user, or the accountId does not parse as a long, e.g.
            // null or "abc".
            return -1;
        }
        try {
            return Long.parseLong(userInfo.accountId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
