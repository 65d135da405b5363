/*
 * Declares the account service, which callers get from ServiceLocator by its class and which is
 * registered under the plugin name module_userAccount. Every method body here is a neutral
 * default: getters return null, 0L or false, and actions do nothing. The password checks answer a
 * non-null callback only through onException, with an empty code and an empty message. No field is
 * kept, so calls can come in any order, and nothing passed to one method is ever seen by another.
 * Real behavior comes only from subclasses that override these signatures.
 */
package com.alibaba.android.dingtalk.userbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.ConnectionRedPacketObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.DataCallback2;
import taurus.KeyValue;
import taurus.MessageEvents;
import taurus.ServiceImpl;
import taurus.ServiceLocator;

@RegisterPlugin("module_userAccount")
public class AccountInterface extends ServiceImpl {
    /**
     * Returns whatever object the locator holds for AccountInterface.class. That object's type
     * decides whether overrides or the defaults below run for every caller.
     */
    public static AccountInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(AccountInterface.class);
    }

    public AccountInterface() {}

    /**
     * Passes flag straight to the ServiceImpl constructor; this class gives the flag no meaning of
     * its own.
     */
    public AccountInterface(boolean flag) {
        super(flag);
    }

    public String getAlilangToken() {
        return null;
    }
    public void setQuotaTimeInvalid() {}

    public String getAuthUrl() {
        return null;
    }

    @Deprecated
    public void checkCurrentUserIsAlibabaStaff(){}
    public void setSearchDBStatusListener(){}
    public void refreshToken(){}
    public void removeAuthToken(){}
    public void refreshUserExtension(){}
    public void navToNewUserLogin(Activity activity, Bundle bundle){}
    public void parseAppStartData(){}
    public void navToLoginResultView(boolean success, String error, String authCode){}
    public void registerFriendConnectionListener(MessageEvents.MessageEventListener listener){}
    /**
     * Returns zero, the same value an unset long holds, so callers cannot tell this default from a
     * missing id.
     */
    public long getCurrentAuthUid(){return 0L;}
    public void parseHuoyanCommand(KeyValue keyValue){}
    public void saveClickDate(){}
    /**
     * Returns a fixed false, so anything a caller shows only when this is true stays hidden while
     * this default runs.
     */
    public boolean isPromotionNeedShow(){return false;}
    public boolean showMedalEntry(){return false;}
    public void loadPromotionInfo(Context context, Activity activity){}
    public void logout(){}
    public boolean isSimulator(){return false;}
    public boolean isMonkeyTest(){return false;}
    public void updateFunctionTable(){}
    public void clearAccountCache(){}
    public void initAliSdk(Class<?> aClass){}
    public void onLoginSuccess(){}
    public void onKickout(){}
    public void navToSignUp(Activity activity){}
    public void navToSignUp(Activity activity, Bundle bundle){}
    @Deprecated
    public void navToSignUpWithPwd(Context context) {}
    /**
     * These overloads differ only in which of a phone number, a Bundle and the paste-dialog flag
     * they accept. All of them do nothing here.
     */
    public void navToSignUpWithPwd(Context context, String defaultPhoneNumber, boolean showPasteDialog) {}
    public void navToSignUpWithPwd(Context context, boolean showPasteDialog) {}
    public void navToSignUpWithPwd(Context context, Bundle bundle, boolean showPasteDialog) {}
    public void navToBackSignUpOrRegister(Activity activity) {}
    public void startLangSdkActivity(Activity activity){}
    public void navToDingTalkTools(Activity activity){}
    public boolean isAlilang(){return false;}

    public void showUpgradePrivilegeDialog(Activity activity, int openSource){}

    /**
     * 获取红包变现的数据
     **/
    public ConnectionRedPacketObject getConnectionRedPacket (){return null;}
    public void claimEnergy(Activity activity, View parentView) {}
    @Deprecated
    public void saveEnergyPopupData(String data) {}
    public boolean showClaimEnergyPopup() {return false;}
    public void parseMedalEntryData(String extra) {}
    public void navToDevSetting(Activity activity) {}
    /**
     * With two varargs overloads, a call whose extra arguments are all Strings, such as
     * traceLoginUtils("t", "m", "a", "b"), binds to this String... form because it is more
     * specific. Adding an Integer to the arguments selects the Object... form instead. Both do
     * nothing here.
     */
    public void traceLoginUtils(String tag, String msg, String... values) {}
    public void traceLoginUtils(String tag, String msg, Object... values) {}
    public void traceSettingUtils(String tag, String... values) {}


    /**
     * 校验密码是否正确
     * @param callback
     */
    public void checkPwd(String pwd, DataCallback2<Boolean> callback) {
        // The callback is optional: a null callback is skipped. A non-null one always gets
        // onException and never a Boolean, so callers waiting for true or false only ever reach
        // their failure path.
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * 校验用户是否设置过密码
     * @param callback
     */
    public void checkHasPwd(String phoneNum, DataCallback2<Boolean> callback) {
        // Follows the same pattern as checkPwd. phoneNum is never read, so every number gets the
        // same failure.
        if (callback != null) {
            callback.onException("", "");
        }
    }


    /**
     * Each of the four overloads adds one boolean to the previous parameter list. None shows a
     * dialog here, and all ignore the activity, the texts and the flags, answering only through
     * onException on a non-null callback.
     */
    public void showCheckPwdDialogAndVerify(Activity activity,  DataCallback2<Boolean> callback, String title, String subTitle, String btnString, boolean cancelable) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void showCheckPwdDialogAndVerify(Activity activity, DataCallback2<Boolean> callback, String title, String subTitle, String btnString, boolean cancelable, boolean isIndicator) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    public void showCheckPwdDialogAndVerify(Activity activity, DataCallback2<Boolean> callback, String title, String subTitle, String btnString, boolean cancelable, boolean isIndicator, boolean isAccountSetting) {
        if (callback != null) {
            callback.onException("", "");
        }
    }


    public void showCheckPwdDialogAndVerify(Activity activity, DataCallback2<Boolean> callback, String title, String subTitle, String btnString, boolean cancelable, boolean isIndicator, boolean isAccountSetting, boolean canVoiceValidate) {
        if (callback != null) {
            callback.onException("", "");
        }
    }
}
