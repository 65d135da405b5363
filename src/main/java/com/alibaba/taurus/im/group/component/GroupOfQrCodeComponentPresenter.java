/*
 * Drives the QR-code view. onStart copies avatar, name and member count from the Bundle into one
 * shared GroupQrCodeData, builds the model from the group id and requests a first code. Each
 * result writes that same object's token and timestamps and rebinds it to the view, while failures
 * go through error, which marks it failed. updateGroupQrCode reuses the current token, so it needs
 * an earlier successful load. Every subscription from both load methods is added to one
 * CompositeDisposable.
 */
package com.alibaba.taurus.im.group.component;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;

import taurus.AppResources9;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import taurus.GroupOfQrCodeModel;
import taurus.GroupOfQrCodeView;
import taurus.GroupQrCodeData;
import taurus.TaurusManager;

public class GroupOfQrCodeComponentPresenter extends BaseComponentPresenter<GroupOfQrCodeView> {
    private static final String TAG = "GroupOfQrCodeComponentPresenter";

    private GroupOfQrCodeModel groupOfQrCodeModel;
    /**
     * One data object is reused across loads and is never replaced, so fields written by one call
     * stay in place for later bindings until something overwrites them.
     */
    private GroupQrCodeData contactComplexSearchVO = new GroupQrCodeData();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    GroupOfQrCodeComponentPresenter() {
    }

    @Override
    public void onStart(Bundle params) {
        contactComplexSearchVO.avatarUrl = params.getString("groupAvatar");
        contactComplexSearchVO.groupName = params.getString("groupName");
        // Bundle.getInt returns 0 when the key is absent.
        contactComplexSearchVO.memberCount = params.getInt("groupPersonCount");

        // The model must exist before getGroupQrCode runs, since both load methods call it without
        // a null check.
        groupOfQrCodeModel = new GroupOfQrCodeModel(params.getString("groupId"));
        getGroupQrCode();
    }

    /**
     * 创建二维码
     */
    public void getGroupQrCode() {
        // Loading is shown only when a view is attached, but the request is made either way.
        if (getView() != null) {
            getView().showLoading();
        }
        Disposable disposable = groupOfQrCodeModel.createQrCodeObservable()
                .subscribe(result -> {
                            // The result is applied only if a view is still present; otherwise it
                            // is dropped and the data object is left as it was.
                            if (getView() != null) {
                                contactComplexSearchVO.token = result.getValue();
                                contactComplexSearchVO.createdAt = result.getBornTime();
                                contactComplexSearchVO.expiresAt = result.getExpireMills();
                                // Set false on a first load, while updateGroupQrCode sets it true.
                                contactComplexSearchVO.groupInfoMissing = false;
                                getView().bindData(contactComplexSearchVO);
                                getView().showQrCode();
                            }
                        },
                        throwable -> {
                            // Failures pass on the throwable's message, which can be null.
                            error(throwable.getMessage());
                        }
                );
        compositeDisposable.add(disposable);
    }

    /**
     * 刷新二维码
     */
    public void updateGroupQrCode() {
        // Refreshing needs the token from an earlier successful load; without one the error state
        // is shown with a resource string and no request is made.
        if (TextUtils.isEmpty(contactComplexSearchVO.token)) {
            error(TaurusManager.getApplication().getString(AppResources9.StringIds.im_data_error));
            return;
        }
        if (getView() != null) {
            getView().showLoading();
        }
        // The current token goes to the model, and the token in the result then replaces it.
        Disposable disposable = groupOfQrCodeModel.createKeyedQrCodeObservable(contactComplexSearchVO.token)
                .subscribe(result -> {
                            if (getView() != null) {
                                contactComplexSearchVO.token = result.getValue();
                                contactComplexSearchVO.createdAt = result.getBornTime();
                                contactComplexSearchVO.expiresAt = result.getExpireMills();
                                contactComplexSearchVO.groupInfoMissing = true;
                                getView().bindData(contactComplexSearchVO);
                                getView().showQrCode();
                            }
                        },
                        throwable -> {
                            error(throwable.getMessage());
                        }
                );
        compositeDisposable.add(disposable);
    }

    /**
     * Does nothing without a view; otherwise it marks the data failed, stores the message and
     * rebinds before switching to the error state.
     */
    private void error(String message) {
        if (getView() != null) {
            contactComplexSearchVO.failed = true;
            contactComplexSearchVO.errorMessage = message;
            getView().bindData(contactComplexSearchVO);
            getView().showErrorState();
        }
    }
}
