package com.alibaba.taurus.im.unread;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;

import java.util.Collections;
import java.util.List;

import taurus.ApiError;
import taurus.ItemData;
import taurus.SignCallback;
import taurus.TaurusSdk;
import taurus.UnreadDingNotifyView;
import taurus.UserPermissionResult;
import taurus.UserRepository;

/**
 * The logic of the ding bar: asks whether the user may send an SMS or phone-call ding and tells
 * the component with a "dingTypeEnable" event that carries the UserPermissionResult.
 */
public class UnreadDingNotifyComponentPresenter extends BaseComponentPresenter<UnreadDingNotifyView> {

    /** "sms" is checked as permission SMS_DING, any other type as VMS_DING. */
    public void getPermissionConfig(String dingType) {
        final String code = "sms".equals(dingType) ? "SMS_DING" : "VMS_DING";
        UserRepository repository = TaurusSdk.getService(UserRepository.class);
        if (repository == null) {
            dispatchResult(new UserPermissionResult(code, false, null));
            return;
        }
        repository.checkPermissions(Collections.singletonList(code), new SignCallback<List<UserPermissionResult>>() {
            @Override
            public void onSuccess(List<UserPermissionResult> results) {
                UserPermissionResult found = null;
                if (results != null) {
                    for (UserPermissionResult result : results) {
                        if (result != null && code.equals(result.getCode())) {
                            found = result;
                        }
                    }
                }
                dispatchResult(found != null ? found : new UserPermissionResult(code, false, null));
            }

            @Override
            public void onError(ApiError error) {
                dispatchResult(new UserPermissionResult(code, false, error == null ? null : error.errorMsg));
            }
        });
    }

    private void dispatchResult(UserPermissionResult result) {
        ItemData<Object> event = new ItemData<>("dingTypeEnable");
        event.data = result;
        dispatchEvent(event);
    }
}
