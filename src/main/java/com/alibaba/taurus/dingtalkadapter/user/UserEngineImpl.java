/*
 * Answers questions about the signed-in user by querying several Taurus services in turn. Each
 * getter tries its sources in a fixed order and moves to the next when a service is not registered
 * or gives an empty value, so results depend on which services are available at call time.
 * getCurrentMediaId keeps the base behaviour.
 */
package com.alibaba.taurus.dingtalkadapter.user;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.taurus.user.interfaze.model.User;

import taurus.SessionManager;
import taurus.StaffApi;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.UserObjectConverter;
import taurus.UserProfileRepository;
import taurus.UserRepository;

public class UserEngineImpl extends UserEngineInterface {

    private static final String TAG = "UserEngineImpl";

    @Override
    public long getCurrentUid() {
        // 0 is returned when the session user id is missing or not a number; for example, "abc" is
        // logged and gives 0, whereas AccountImpl gives -1 for the same kind of failure.
        long uid = 0;
        try {
            uid = Long.parseLong(SessionManager.getInstance().getUserId());
        } catch (Exception e) {
            TaurusLogger.error("_IM_GD_", TAG, "getCurrentUid(" + SessionManager.getInstance().getUserId() + "):" + e);
        }
        return uid;
    }

    @Override
    public String getCurrentMobile() { // 手机号
        // Without StaffApi or a current staff record there is no mobile number, and null is
        // returned.
        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        if (staffApi == null) {
            return null;
        }
        Staff staff = staffApi.getCurrentStaff();
        return staff == null ? null : staff.getMobile();
    }

    @Override
    public String getCurrentNick() { // 名字
        // Name sources in order are the UserRepository user name, the UserProfileRepository name
        // value, the StaffApi staff name and then the session account; the first non-empty one
        // wins.
        UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
        if (userRepository != null) {
            User user = userRepository.getUser();
            if (user != null && !TextUtils.isEmpty(user.name)) {
                return user.name;
            }
        }

        UserProfileRepository userProfileRepository = TaurusSdk.getService(UserProfileRepository.class);
        if (userProfileRepository != null) {
            UserBean bean = userProfileRepository.getCurrentUser();
            if (bean != null && bean.name != null && !TextUtils.isEmpty(bean.name.value)) {
                return bean.name.value;
            }
        }

        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        if (staffApi != null) {
            Staff staff = staffApi.getCurrentStaff();
            if (staff != null && !TextUtils.isEmpty(staff.getName())) {
                return staff.getName();
            }
        }

        // As the last resort, the session account is returned without an emptiness check, or ""
        // when there is no session user.
        return SessionManager.getInstance().getUserInfo() == null ? "" : SessionManager.getInstance().getUserInfo().account;
    }

    @Override
    public String getCurrentMediaId() {
        return super.getCurrentMediaId();
    }

    @Override
    public UserProfileExtensionObject getCurrentUserProfileExtentionObject() {
        // A repository User is preferred over the staff record, and null results when neither
        // source yields a user.
        UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
        if (userRepository != null) {
            User user = userRepository.getUser();
            if (user != null) {
                return UserObjectConverter.userToProfileExtension(user);
            }
        }

        StaffApi staffApi = TaurusSdk.getService(StaffApi.class);
        if (staffApi == null) {
            return null;
        }
        Staff staff = staffApi.getCurrentStaff();
        return staff != null ? UserObjectConverter.staffToProfileExtension(staff) : null;
    }

}
