/*
 * Applies a pushed device-manager policy. It records the requested enabled flag in shared
 * preferences, then compares it with whether the device admin is currently active. When activation
 * is requested but the admin is not active, or deactivation is requested while it is active, it
 * sends a system broadcast carrying the requested state; deactivation also removes the admin
 * through the helper. When the device already matches the request, it dispatches a follow-up next
 * action instead: 3009 if already active, 3209 if already inactive.
 */
package com.obvivex.emmsdk.core.policy.restriction;

import android.content.Context;
import android.content.Intent;

import com.obvivex.emmsdk.api.DevAdmin;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.model.MdmRestrictionModel;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;

public class DeviceAdminActivator implements DevAdmin.DevActivateListener {

  private static final String TAG = "dgeb";

  private final Context context;

  public DeviceAdminActivator(Context context) {
    this.context = context;
  }

  public void activate(MdmRestrictionModel mdmRestrictionModel) {
    if (mdmRestrictionModel == null) {
      return;
    }
    // The flag is stored before any branching, so it reflects the latest command even when no
    // broadcast is sent.
    SharedPreferenceUtil.getInstance()
        .putBoolean("key_current_device_manager_enable", mdmRestrictionModel.enableManager);
    if (mdmRestrictionModel.enableManager) {
      NsLog.d(TAG, "收到指令，准备激活设备管理器");
      if (!EmmSDK.getDevAdmin().isActivate()) {
        sendActivateBroadcast(mdmRestrictionModel.enableManager);
      } else {
        ActionDispatcher.dispatch(context, new NextActionInfo(3009));
      }
    } else {
      NsLog.d(TAG, "收到指令，准备取消激活设备管理器");
      if (!EmmSDK.getDevAdmin().isActivate()) {
        ActionDispatcher.dispatch(context, new NextActionInfo(3209));
      } else {
        sendActivateBroadcast(mdmRestrictionModel.enableManager);
        DeviceAdminHelper.getInstance(context).removeAdmin();
      }
    }
  }

  private void sendActivateBroadcast(boolean active) {
    NsLog.d(TAG, "收到指令，发送广播通知钉钉");
    Intent intent = new Intent();
    intent.setAction("com.obvivex.dingguard.action.ACTIVATE.DEVICE_MANAGER");
    intent.putExtra("extra_device_manager_enable", active);
    context.sendBroadcast(intent);
  }
  
  @Override
	public void onFinish(boolean callback) {
	}
}
