/*
 * Holds the observable state of a logout screen and of a notification switch, fed by asynchronous
 * SDK callbacks. logout marks loading, calls the account service and turns the answer into a
 * LogoutState and a logoutDone value. The notification methods look up a SwitchController on every
 * call, read or write the switch through it and push results into enableNotify. Every LiveData
 * here is written with setValue, which LiveData only allows on the main thread, so these methods
 * and the SDK callbacks are expected to run there.
 */
package com.alibaba.taurus.account.kit.pc.vm;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.util.ToastUtil;

import taurus.AccountLogger;
import taurus.ApiError;
import taurus.TaurusManager;
import taurus.BaseResponse;
import taurus.SignCallback;
import taurus.SwitchController;
import taurus.TaurusSdk;

public class PcLogoutViewModel extends ViewModel {

    /**
     * Starts as idle and leaves that value only through the callbacks of logout.
     */
    private MutableLiveData<LogoutState> state;
    private MutableLiveData<Boolean> enableNotify;
    private MutableLiveData<Boolean> loading;
    private MutableLiveData<Boolean> logoutDone;

    private static final String TAG = "PcLogoutViewModel";

    /**
     * Seeds every field except logoutDone, so observers get a value at once: idle state, not
     * loading, notifications shown as enabled.
     */
    public PcLogoutViewModel() {
        this.state = new MutableLiveData<LogoutState>();
        this.enableNotify = new MutableLiveData<Boolean>();
        this.loading = new MutableLiveData<Boolean>();
        this.logoutDone =  new MutableLiveData<Boolean>();
        this.state.setValue(LogoutState.idle());
        this.loading.setValue(false);
        enableNotify.setValue(true);
    }

    /**
     * Sets loading before the request, and each callback clears it first. A successful call whose
     * response.success is false clears loading but leaves state and logoutDone untouched, so
     * observers see no result for that attempt.
     */
    public void logout() {
        loading.setValue(true);

        TaurusSdk.getService(AccountService.class).fetchUserInfo(new SignCallback<BaseResponse>() {
            @Override
            public void onError(ApiError error) {
                loading.setValue(false);
                state.setValue(LogoutState.failure(error));
            }

            @Override
            public void onSuccess(BaseResponse response) {
                loading.setValue(false);
                if (response.success) {
                    logoutDone.setValue(false);
                    state.setValue(LogoutState.success());
                }
            }
        });
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<Boolean> getEnableNotify() {
        return enableNotify;
    }

    /**
     * Sends the wanted value to the controller and mirrors only the value the remote side returns.
     * On error, enableNotify keeps its previous value and the error message is logged and shown as
     * a toast. With no controller registered the call does nothing at all.
     */
    public void setEnableNotifyRemote(boolean enableNotify) {
        SwitchController controller = TaurusSdk.getService(SwitchController.class);
        if (null != controller) {
            controller.setEnabled(enableNotify, new SignCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean response) {
                    AccountLogger.info(TAG, "setEnableNotifyByRemote success: " + response);
                    PcLogoutViewModel.this.enableNotify.setValue(response);
                }

                @Override
                public void onError(ApiError error) {
                    AccountLogger.error(TAG, "setEnableNotifyByRemote error: " + error.getErrorMsg());
                    ToastUtil.showToast(TaurusManager.getApplication(), error.getErrorMsg());
                }
            });
        }
    }

    /**
     * Publishes the controller's isReady() result as the switch value, or true when no controller
     * is registered.
     */
    public void loadEnableNotifyFromLocal() {
        SwitchController controller = TaurusSdk.getService(SwitchController.class);
        if (null != controller) {
            AccountLogger.info(TAG, "getEnableNotifyFromLocal : " + controller.isReady());
            enableNotify.setValue(controller.isReady());
        } else {
            enableNotify.setValue(true);
        }
    }

    /**
     * Reads the controller directly rather than enableNotify, so the two can differ, and returns
     * false when no controller is registered.
     */
    public boolean isEnableNotify() {
        SwitchController controller = TaurusSdk.getService(SwitchController.class);
        if (null != controller) {
            return controller.isEnabled();
        }
        return false;
    }

    public LiveData<Boolean> getLogoutDone() {
        return logoutDone;
    }

    public MutableLiveData<LogoutState> getState() {
        return state;
    }

    /**
     * Immutable result carried by state. The constructor is private, so instances come only from
     * the three factories, and error is set only by failure.
     */
    public static class LogoutState {
        public static final int IDLE = -1;
        public static final int FAILURE = 1;
        public static final int SUCCESS = 2;

        private final int code;
        private final ApiError error;

        private LogoutState(int code, ApiError error) {
            this.code = code;
            this.error = error;
        }

        public int getCode() {
            return code;
        }

        public ApiError getError() {
            return error;
        }

        public static LogoutState success() {
            return new LogoutState(LogoutState.SUCCESS, null);
        }

        public static LogoutState failure(ApiError error) {
            return new LogoutState(LogoutState.FAILURE, error);
        }

        public static LogoutState idle() {
            return new LogoutState(LogoutState.IDLE, null);
        }
    }

}
