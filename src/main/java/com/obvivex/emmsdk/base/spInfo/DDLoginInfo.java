/*
 * Stores a user id both in a static field and in shared preferences, reading the preference only
 * while the field is empty.
 */
package com.obvivex.emmsdk.base.spInfo;

import android.text.TextUtils;

/**
 * 用于存放钉钉登录认证信息
 */

public class DDLoginInfo extends SpInfoBase{
    private static final String USER_ID_FOR_DD = "user_id_for_dd";
    private static String userIdForDD;

    public static void saveUserIdForDD(String userId){
        userIdForDD = userId;
        preferences.putString(USER_ID_FOR_DD, userIdForDD);
    }
    public static String getUserIdForDD(){
        if (!TextUtils.isEmpty(userIdForDD)) {
            return userIdForDD;
        }
        // An empty cached value counts as not loaded, so after saving an empty id every call reads
        // the preference again.
        userIdForDD = preferences.getString(USER_ID_FOR_DD);
        return userIdForDD;
    }
}
