/*
 * Drives a QR-code login confirmation screen from a login code carried in the launching Intent.
 * loadLoginCode must run before fetchQrcode or cancelLogin, because both send loginCode to the
 * account service. Each request sets loading, then clears it in its callback and maps the result
 * to a QrLoginState. A successful fetch sets confirmed, and when the ViewModel is cleared that
 * flag decides whether a follow-up device-info request is sent.
 */
package com.alibaba.taurus.account.kit.pc.vm;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Intent;

import com.alibaba.dinggov.bundle.account.AccountService;
import com.alibaba.dinggov.bundle.account.model.QrcodeInfoResponse;

import taurus.ApiError;
import taurus.BaseResponse;
import taurus.SignCallback;
import taurus.TaurusSdk;

public class QrLoginViewModel extends ViewModel {

    private MutableLiveData<Boolean> loading;
    private MutableLiveData<QrLoginState> state;
    private MutableLiveData<Boolean> ready;

    /**
     * Set only by a successful fetchQrcode and never reset in this class.
     */
    private boolean confirmed;
    /**
     * Shared by every request below; empty until loadLoginCode runs.
     */
    private String loginCode;

    public QrLoginViewModel() {
        this.loading = new MutableLiveData<Boolean>();
        this.state = new MutableLiveData<QrLoginState>();
        this.ready = new MutableLiveData<Boolean>();
        this.confirmed = false;
        this.loginCode = "";
        this.state.setValue(QrLoginState.idle());
        this.loading.setValue(false);
        this.ready.setValue(true);
    }

    /**
     * getStringExtra returns null when the extra is missing, so loginCode can become null here,
     * replacing the empty default.
     */
    public void loadLoginCode(Intent intent) {
        this.loginCode = intent.getStringExtra("qrloginCode");
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<QrLoginState> getState() {
        return state;
    }

    public void fetchQrcode() {
        loading.setValue(true);

        TaurusSdk.getService(AccountService.class).fetchQrcodeInfo(loginCode, new SignCallback<QrcodeInfoResponse>() {
            @Override
            public void onError(ApiError error) {
                loading.setValue(false);
                state.setValue(QrLoginState.failure(error));
            }

            @Override
            public void onSuccess(QrcodeInfoResponse response) {
                loading.setValue(false);
                confirmed = true;
                state.setValue(QrLoginState.success());
            }
        });
    }

    /**
     * Sends a request with loginCode only after a confirmed fetch. Both callbacks ignore the
     * result, and nothing here changes loading or state.
     */
    public void unsubscribeQrcode() {
        if (null == state.getValue()) {
            return;
        }
        if (confirmed) {
            TaurusSdk.getService(AccountService.class).fetchDeviceInfo(loginCode, new SignCallback<BaseResponse>() {
                @Override
                public void onError(ApiError error) {
                }

                @Override
                public void onSuccess(BaseResponse response) {
                }
            });
        }
    }

    /**
     * Maps a failed request to REJECTED carrying the error, and a successful one to EXPIRED with
     * no error; loading is cleared first in both cases.
     */
    public void cancelLogin() {
        loading.setValue(true);

        TaurusSdk.getService(AccountService.class).fetchUserInfoById(loginCode, new SignCallback<BaseResponse>() {
            @Override
            public void onError(ApiError error) {
                loading.setValue(false);
                state.setValue(QrLoginState.rejected(error));
            }

            @Override
            public void onSuccess(BaseResponse response) {
                loading.setValue(false);
                state.setValue(QrLoginState.expired());
            }
        });
    }

    @Override
    public void onCleared() {
        super.onCleared();
        unsubscribeQrcode();
    }

    /**
     * Immutable state value read by observers through getCode. error is set only by failure and
     * rejected; the other factories pass null.
     */
    public static class QrLoginState {
        public static final int IDLE = -1;
        public static final int FAILURE = 1;
        public static final int SUCCESS = 2;
        public static final int REJECTED = 3;
        public static final int EXPIRED = 4;

        private final int code;

        private final ApiError error;

        private QrLoginState(int code, ApiError error) {
            this.code = code;
            this.error = error;
        }

        public int getCode() {
            return code;
        }

        public ApiError getError() {
            return error;
        }

        public static QrLoginState success() {
            return new QrLoginState(SUCCESS, null);
        }

        public static QrLoginState failure(ApiError error) {
            return new QrLoginState(FAILURE, error);
        }

        public static QrLoginState expired() {
            return new QrLoginState(EXPIRED, null);
        }

        public static QrLoginState rejected(ApiError error) {
            return new QrLoginState(REJECTED, error);
        }

        public static QrLoginState idle() {
            return new QrLoginState(IDLE, null);
        }
    }
}
