/*
 * Declares the account operations this bundle offers as a service: login, SMS codes and
 * verification, password change, registration, lookups of users, devices and QR codes, settings,
 * and device binding. Each call reports its result through a SignCallback or
 * SimpleNetworkCallback, and most return a Cancelable handle for the pending request. Nested
 * annotations with source retention group the string and int constants these calls take.
 */
package com.alibaba.dinggov.bundle.account;

import com.alibaba.dinggov.bundle.account.model.AccountInfo;
import com.alibaba.dinggov.bundle.account.model.AccountInfoV2;
import com.alibaba.dinggov.bundle.account.model.Admin;
import com.alibaba.dinggov.bundle.account.model.AuthCode;
import com.alibaba.dinggov.bundle.account.model.ChangePassword;
import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.bundle.account.model.LoginStatus;
import com.alibaba.dinggov.bundle.account.model.QrcodeInfoResponse;
import com.alibaba.dinggov.bundle.account.model.SmsVerify;
import com.alibaba.dinggov.bundle.account.model.VerifyPwdResponse;
import com.alibaba.fastjson.JSON;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import taurus.BaseResponse;
import taurus.DeviceModel;
import taurus.SignCallback;
import taurus.Cancelable;
import taurus.SimpleNetworkCallback;

public interface AccountService {

    /**
     * 登录
     */
    void login(SignCallback<LoginResponse> callback);


    /**
     * 管理员校验
     *
     * @param accountInfo 登录验证对象
     */
    Cancelable fetchAdmins(AccountInfo accountInfo,
                                  SignCallback<List<Admin>> callback);

    /**
     * 检查登录状态
     */
    Cancelable fetchLoginStatus(SignCallback<LoginStatus> callback);

    /**
     * 检查用户账号是否重复
     */
    Cancelable checkLoginName(String loginName, SimpleNetworkCallback<Boolean> callback);
    /**
     * 获取登录验证码
     */
    void fetchAuthCode(String mobile, SignCallback<AuthCode> callback);

    /**
     * 校验短信验证码
     *
     * @param verify 验证码
     */
    Cancelable verifySms(SmsVerify verify, SignCallback<Boolean> callback);

    /**
     * 修改密码
     */
    Cancelable changePassword(ChangePassword changePassword, SignCallback<Boolean> callback);

    /**
     * 校验账号信息
     */
    @Deprecated
    Cancelable verifyAccountInfo(String token, AccountInfo accountInfo, SignCallback<Boolean> callback);

    /**
     * 查询账号信息
     */
    @Deprecated
    Cancelable fetchAccountInfo(AccountInfo accountInfo, SignCallback<AccountInfo> callback);

    /**
     * 注册
     */
    Cancelable registerAccount(AccountInfo accountInfo, SignCallback<List<String>> callback);

    /**
     * 注册
     */
    Cancelable registerAccountV2(AccountInfoV2 accountInfo, SignCallback<List<String>> callback);



    /**
     * 验证密码
     */
    @Deprecated
    void verifyPassword(String code, SignCallback<VerifyPwdResponse> callback);

    /**
     * 获取用户信息
     */
    Cancelable fetchUserInfo(SignCallback<BaseResponse> callback);

    /**
     * 根据userid获取用户信息
     */
    Cancelable fetchUserInfoById(String userId, SignCallback<BaseResponse> callback);

    /**
     * 检查登录状态
     */
    Cancelable checkLoginStatus(SignCallback<LoginStatus> callback);

    /**
     * 获取二维码信息
     */
    Cancelable fetchQrcodeInfo(String qrcode, SignCallback<QrcodeInfoResponse> callback);

    /**
     * 获取设备详情信息
     */
    Cancelable fetchDeviceInfo(String deviceId, SignCallback<BaseResponse> callback);

    /**
     * 获取当前用户信息
     */
    Cancelable fetchCurrentUser(SignCallback<BaseResponse> callback);

    /**
     * 获取设置
     */
    Cancelable fetchSettings(SignCallback<JSON> callback);

    /**
     * 根据用户 ID 进行验证，默认实现返回 null
     * @param userId        用户 ID
     * @param callback      回调
     * @return              可取消的请求句柄
     */
    default Cancelable verifyByUserId(Long userId, SignCallback<Boolean> callback) {
        // Implementations that do not override this return no handle, so a caller that wants to
        // cancel must check for null first.
        return null;
    }

    /**
     * With SOURCE retention the annotation is dropped at compile time, and only its int constants,
     * 1 and 2, are used at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CheckPasswordSence {
        int GESTURE = 1;
        int CHANGE_MOBILE = 2;
    }

    /**
     * 设备绑定
     * @param deviceModel                   设备信息
     * @param callback                      回调
     * @return                              可取消的请求句柄
     */
    Cancelable bindDevice(DeviceModel deviceModel, SignCallback<Boolean> callback);


    /**
     * Holds the single login type constant, the string password.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LoginType {
        String PASSWORD = "password";
    }



    /**
     * Password-change routes, by admin or by SMS, as plain strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ChangePasswordType {
        String ADMIN = "admin";
        String SMS = "sms";
    }

    @Deprecated
    @Retention(RetentionPolicy.SOURCE)
    @interface VerifyCodeType {
        /**
         * The constant name and its value differ, so comparisons must use the value FIND_PASSWORD.
         */
        String FORGET_PASSWORD = "FIND_PASSWORD";
        String SMS_LOGIN = "SMS_LOGIN";
        String CHANGE_MOBILE = "CHANGE_MOBILE";
    }



}
