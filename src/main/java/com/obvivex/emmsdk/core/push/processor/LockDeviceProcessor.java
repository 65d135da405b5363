/*
 * Locks the screen through DeviceAdminHelper. When the push's aps content carries a non-empty
 * password, it resets the password first.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushApsModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.net.response.info.DeviceConfig;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.business.push.PushJsonUtil;

public class LockDeviceProcessor extends PushCommandHandler2 {
    public LockDeviceProcessor(Context context) {
        super(context);
    }

    @Override
    public int handle(PushModel pushModel) {
        int result = 0;

        NsLog.d(tag, "   锁定设备cmd=11");
        PushApsModel pushApsModel = PushJsonUtil.parseApsModel(pushModel.getApsCnt());
        NsLog.d(tag, "aps=" + pushApsModel);
        DeviceAdminHelper helper = DeviceAdminHelper.getInstance(context);

        // A reset happens only when the aps model parsed and its pwd is non-empty. Otherwise the
        // screen is locked with the current password.
        if (pushApsModel != null && !TextUtils.isEmpty(pushApsModel.getPwd())) {
            helper.setPasswordPolicy((DeviceConfig.Password) null);
            helper.resetPassword(pushApsModel.getPwd());
        }
        // The result is 1 only when lockScreen returns true, whether or not a password was reset.
        boolean lockResult = helper.lockScreen();
        result = lockResult ? 1 : 0;

        return result;
    }

}
