/*
 * Asks AddNewContactModel to create a new contact when started, and reports the outcome to the
 * attached view. The bundle given to onStart is not read. On success the view's loading indicator
 * is hidden and the view receives a NewContactResult; on error the view shows its error state.
 */
package com.alibaba.taurus.contactselect.components.addnewcontact;

import android.os.Bundle;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;

import taurus.AddNewContactModel;
import taurus.AddNewContactView;
import taurus.ApiError;
import taurus.NewContactResult;
import taurus.SignCallback;

/**
 * 添加联系人模块Presenter
 */
public class AddNewContactComponentPresenter extends BaseComponentPresenter<AddNewContactView> {
    //本模块的数据层
    private AddNewContactModel addNewContactComponentModel;

    public AddNewContactComponentPresenter() {
        this.addNewContactComponentModel = new AddNewContactModel();
    }
    @Override
    public void onStart(Bundle data) {
        //数据请求
        addNewContactComponentModel.requestAddContact(new SignCallback<Long>() {

            @Override
            public void onSuccess(Long id) {
                handleSuccess(id);
            }

            @Override
            public void onError(ApiError error) {
                handleError(error);
            }

            private void handleError(ApiError error) {
                // The view may already be detached when the callback arrives, so each handler
                // checks getView before touching it.
                if (getView() != null) {
                    //执行接口数据刷新
                    getView().showErrorState();
                }
            }

            private void handleSuccess(Long id) {
                // 执行接口数据刷新
                if (getView() != null) {
                    NewContactResult newContactResult = new NewContactResult();
                    // A null id is stored as 0, so the view always receives a primitive contactId.
                    newContactResult.contactId = id == null ? 0L : id.longValue();
                    getView().hideLoading();
                    getView().onContactCreated(newContactResult);
                }
            }
        });
    }


}
