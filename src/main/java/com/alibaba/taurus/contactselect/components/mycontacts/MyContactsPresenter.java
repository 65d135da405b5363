package com.alibaba.taurus.contactselect.components.mycontacts;

import android.os.Bundle;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;

import taurus.ApiError;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusSdk;

/**
 * Loads the count of unread contact applies for the "my contacts" entry.
 */
public class MyContactsPresenter extends BaseComponentPresenter<MyContactsView> {

    private boolean showUnread;

    void setShowUnread(boolean showUnread) {
        this.showUnread = showUnread;
    }

    @Override
    public void onStart(Bundle params) {
        super.onStart(params);
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        if (!showUnread || staffApi == null) {
            return;
        }
        SessionManager session = SessionManager.getInstance();
        staffApi.queryCount(session.getRealmId(), session.getUserId(), new SignCallback<Long>() {
            @Override
            public void onError(ApiError error) {
                if (getView() != null) {
                    getView().setUnreadCount(0);
                }
            }

            @Override
            public void onSuccess(Long count) {
                if (getView() != null) {
                    getView().setUnreadCount(count == null ? 0 : count);
                }
            }
        });
    }
}
