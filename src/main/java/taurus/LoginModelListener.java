package taurus;

import com.alibaba.taurus.im.notification.header.model.LoginModel;

/**
 * Told when another device of the user (PC or tablet) goes online or offline.
 */
public interface LoginModelListener {
    void onLoginModel(LoginModel model);
}
