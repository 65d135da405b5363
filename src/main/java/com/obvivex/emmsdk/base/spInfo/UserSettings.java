/*
 * Stores the logged-in user's profile and account state in the shared store: names, ids,
 * passwords, contact data, encryption key strings, admin and verification flags, and login
 * options. The login-password duration and the logged-in flag are cached in static fields after
 * their first read, and their full setters update cache and store together. Boolean reads default
 * to false except the guide, auth-success and allow-logout flags, which read true until set.
 */
package com.obvivex.emmsdk.base.spInfo;

import android.text.TextUtils;

public final class UserSettings extends SpInfoBase {

    /**
     * Null until first read or set; getLoginPwdDurationCache then fills it from the store.
     */
    private static Integer loginPwdDurationCache = null;
    /**
     * Null until first read; filled by hasLoggedIn() or setHasLoggedIn.
     */
    private static Boolean hasLoggedIn = null;

    public static void setCommonName(String commonName) {
        // A null or empty name is ignored and the stored one is kept; setGroupName and setUserName
        // follow the same rule.
        if (TextUtils.isEmpty(commonName)) {
            return;
        }
        sp.putString("common_name_key", commonName);
    }

    public static void setNeedGuide(boolean isNeed) {
        sp.putBoolean("is_need_guide", isNeed);
    }

    public static void setUserEmmPassword(String userEmmPassword) {
        // Stored as given, with no check for null or empty, unlike the name setters.
        sp.putString("user_emm_password_key", userEmmPassword);
    }

    public static void setGroupName(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        sp.putString("group_name_key", groupName);
    }

    public static String getUserEmmPassword() {
        return sp.getString("user_emm_password_key");
    }

    public static String getForceModifyPwd() {
        return sp.getString("force_modify_pwd");
    }

    public static String getPwStrength() {
        return sp.getString("pwStrength");
    }

    public static String getGoogleAuthToken() {
        return sp.getString("google_auth_token");
    }

    public static String getGoogleDeviceType() {
        return sp.getString("google_device_type");
    }

    public static void setUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        sp.putString("user_name_key", userName);
    }

    public static void setUserPassword(String userPassword) {
        sp.putString("user_password_key", userPassword);
    }

    public static boolean isNeedGuide() {
        // Reads true when never set.
        return sp.getBoolean("is_need_guide", true);
    }

    public static void setUserProfilePhone(String userProfilePhone) {
        // Unlike the name setters, a null or empty phone clears the stored value to "" instead of
        // keeping the old one.
        if (TextUtils.isEmpty(userProfilePhone)) {
            sp.putString("user_profile_phone", "");
        } else {
            sp.putString("user_profile_phone", userProfilePhone);
        }
    }

    public static int getLoginPwdDurationCache() {
        // The store is read only on the first call; later calls return the cached value even if
        // the key is written by other code.
        if (loginPwdDurationCache != null) return loginPwdDurationCache;
        loginPwdDurationCache = sp.getInt("loginPwdDuration");
        return loginPwdDurationCache;
    }

    public static void setForceModifyPwd(String forceModifyPwd) {
        sp.putString("force_modify_pwd", forceModifyPwd);
    }

    public static String getUserId() {
        return sp.getString("user_id");
    }

    public static String getUserName() {
        return sp.getString("user_name_key");
    }

    public static String getUserPassword() {
        return sp.getString("user_password_key");
    }

    public static String getUserPhone() {
        return sp.getString("user_phone_key");
    }

    public static String getUserProfilePhone() {
        return sp.getString("user_profile_phone");
    }

    /**
     * Reads true when never set.
     */
    public static boolean isAuthSuccess() {
        return sp.getBoolean("auth_success", true);
    }

    public static boolean hasLoggedIn() {
        if (hasLoggedIn != null) return hasLoggedIn;
        // Read once from the store, false when never set; after that only setHasLoggedIn changes
        // the cached value.
        hasLoggedIn = sp.getBoolean("has_logged_in", false);
        return hasLoggedIn;
    }

    public static String getCommonName() {
        return sp.getString("common_name_key");
    }

    public static String getDeviceAdminActive() {
        return sp.getString("device_admin_active");
    }

    public static void setUserEmail(String userEmail) {
        sp.putString("user_email_key", userEmail);
    }

    public static void setUserEncryptPrivateKey(String userEncryptPrivateKey) {
        sp.putString("user_encrypt_private_key", userEncryptPrivateKey);
    }

    public static void setUserEncryptPublicKey(String userEncryptPublicKey) {
        sp.putString("user_encrypt_public_key", userEncryptPublicKey);
    }

    public static void setUserEncryptType(String userEncryptType) {
        sp.putString("user_encrypt_type", userEncryptType);
    }

    public static void setUserId(String userId) {
        sp.putString("user_id", userId);
    }

    /**
     * Returns the stored string as written by setAdLdapUser, not a boolean.
     */
    public static String isAdLdapUser() {
        return sp.getString("is_adLdap_user");
    }

    public static void setUserPhone(String userPhone) {
        sp.putString("user_phone_key", userPhone);
    }

    public static String getUserEmail() {
        return sp.getString("user_email_key");
    }

    public static void setPwStrength(String pwStrength) {
        sp.putString("pwStrength", pwStrength);
    }

    public static void setAdLdapUser(String isAdLdapUser) {
        sp.putString("is_adLdap_user", isAdLdapUser);
    }

    public static void setNeedLockPasswd(String needLockPasswd) {
        sp.putString("needLockPasswd", needLockPasswd);
    }

    /**
     * Memory only; the stored duration stays as last written by setLoginPwdDuration.
     */
    public static void setLoginPwdDurationCache(int loginPwdDurationCache) {
        UserSettings.loginPwdDurationCache = loginPwdDurationCache;
    }

    public static void setAllowLogOut(boolean allowLogOut) {
        sp.putBoolean("allowLogOut", allowLogOut);
    }

    public static void setDeviceAdminActive(String deviceAdminActive) {
        sp.putString("device_admin_active", deviceAdminActive);
    }

    public static void setHasLoggedIn(boolean isLogged) {
        // The cache is written first so hasLoggedIn() reflects the change without another store
        // read.
        hasLoggedIn = isLogged;
        sp.putBoolean("has_logged_in", isLogged);
    }

    /**
     * Whether the user has unlocked the app since it was last locked.
     */
    public static void setUserUnlocked(boolean unlocked) {
        sp.putBoolean("user_unlocked", unlocked);
    }

    public static void setAuthSuccess(boolean authSuccess) {
        sp.putBoolean("auth_success", authSuccess);
    }

    public static String getGroupName() {
        return sp.getString("group_name_key");
    }

    public static void setDeviceId(String deviceId) {
        sp.putString("deviceId", deviceId);
    }

    public static void setLoginPwdDuration(int loginPwdDuration) {
        // Keeps the cache and the stored key in step.
        loginPwdDurationCache = loginPwdDuration;
        sp.putInt("loginPwdDuration", loginPwdDuration);
    }

    public static String getDeviceId() {
        return sp.getString("deviceId");
    }

    /**
     * The device's id as registered with the server, which requests carry as the client UID.
     */
    public static String getUdid() {
        // Same value as getDeviceId; both read the "deviceId" key.
        return getDeviceId();
    }

    public static String getNeedLockPasswd() {
        return sp.getString("needLockPasswd");
    }

    public static boolean isAllowLogOut() {
        // Reads true when never set.
        return sp.getBoolean("allowLogOut", true);
    }

    /** "1" when the logged-in user is an administrator. */
    public static String getAdminFlag() {
        return sp.getString("admin_flag");
    }

    public static void setAdminFlag(String adminFlag) {
        sp.putString("admin_flag", adminFlag);
    }

    /** "1" when the user's account has been verified by the server. */
    public static String getVerifiedFlag() {
        return sp.getString("verified_flag");
    }

    public static void setVerifiedFlag(String verifiedFlag) {
        sp.putString("verified_flag", verifiedFlag);
    }

    /**
     * The user type is stored as an int, while level and department are stored as strings.
     */
    public static int getUserType() {
        return sp.getInt("user_type");
    }

    public static void setUserType(int userType) {
        sp.putInt("user_type", userType);
    }

    /** The user's level as the server's text; empty when none was stored. */
    public static String getUserLevel() {
        return sp.getString("user_level");
    }

    public static void setUserLevel(String userLevel) {
        sp.putString("user_level", userLevel);
    }

    public static String getDeptName() {
        return sp.getString("dept_name");
    }

    public static void setDeptName(String deptName) {
        sp.putString("dept_name", deptName);
    }

    public static boolean isTemporaryUser() {
        // Reads false when never set.
        return sp.getBoolean("temporary_user", false);
    }

    public static void setTemporaryUser(boolean temporaryUser) {
        sp.putBoolean("temporary_user", temporaryUser);
    }
}
