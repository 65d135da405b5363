package com.alibaba.doraemon.navigator;

import android.content.Context;

/**
 * Signs the user in when a page needs a signed-in user.
 */
public interface Authenticator {

    void login(Context context);

    boolean isLogin();
}
