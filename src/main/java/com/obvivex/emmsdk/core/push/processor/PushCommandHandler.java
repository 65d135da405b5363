/*
 * Carries out one server push command, picked by the numeric code fixed at construction, and
 * returns the inherited resultCode, where 1 means handled. Each case reads its data from the
 * PushModel and hands it to a helper: device-admin calls, policy history, notifications, content
 * reports through ActionDispatcher, or stored preferences. Report cases send ActionDispatcher an
 * action code plus request parameters built from the push flow number. Wipe-type commands (13, 14,
 * 15) first record the command and then start an acknowledgement on a background thread; only
 * command 14 goes on to reset the device here.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.obvivex.emm.support.util.DateUtil2;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.api.UiManager;
import com.obvivex.emmsdk.base.model.PushApsModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.spInfo.DefaultStateInfo;
import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.spInfo.LocationFenceInfo;
import com.obvivex.emmsdk.base.spInfo.StrategySettings;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.component.knox.push.SamsungPushHandler;
import com.obvivex.emmsdk.component.mam.util.NotifyUtil;
import com.obvivex.emmsdk.component.net.response.info.DeviceConfig;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.component.ui.ReplyActivity;
import com.obvivex.emmsdk.consts.LocationConfig;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.core.power.DevicePowerManager;
import com.obvivex.emmsdk.business.push.PushExeUtil;
import com.obvivex.emmsdk.business.push.PushJsonUtil;
import com.obvivex.emmsdk.device.CoolpadPasswordHelper;
import com.obvivex.emmsdk.device.WipeCommandRecorder;
import com.obvivex.emmsdk.service.EmmAlarmManager;
import com.obvivex.emmsdk.vendor.VendorSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push命令处理
 */
public class PushCommandHandler extends PushCommandHandler2 {

	/**
	 * Starts at -1, which matches no case, so handle then returns resultCode as it already stands.
	 */
	private int cmd = -1;
	private SamsungPushHandler samsungHandler;
	
    public PushCommandHandler(Context context, int cmd) {
		super(context);
		this.cmd = cmd;
		samsungHandler = SamsungPushHandler.getInstance(context);
    }

	@Override
	public int handle(PushModel pManager) {
		DeviceAdminHelper adminManager = DeviceAdminHelper.getInstance(context);
		switch (cmd) {
		case 39:// 设备管理
			NsLog.d(tag, "设备管理cmd=39");
			// Starts at 1, so an order other than 0 or 1, or an unsupported vendor, still reports
			// success.
			int manageResult = 1;
			boolean noManager = TextUtils.isEmpty(pManager.getManager());
			try {
				if (noManager) {
					manageResult = 0;
				} else {
					JSONObject manager = new JSONObject(pManager.getManager());
					// Stays -1 when "order" is absent or null; that value matches neither the
					// shutdown nor the wipe branch below, yet is still forwarded to the Samsung
					// handler.
					int shutWipe = -1;
	                if (!manager.isNull("order")) {
	                	shutWipe = manager.getInt("order");
	                }

	                // For the police industry the order is never carried out and the result is
	                // always 0.
	                if(EmmInternal.isPoliceIndustry()){
	                    DeviceAdminHelper.getInstance(context);
	                    manageResult = 0;
	                }else {
	                	boolean isEnterprise = DeviceUtil.isEnterpriseDevice(context);
	    				if (isEnterprise) {
							// The Samsung handler's outcome is not used; only the vendor branch
							// below can change manageResult.
							samsungHandler.handleDeviceAction(shutWipe);
	    				}
	    				if (VendorSupport.isSupportedDevice()) {
	    					// Order 0 shuts the device down and order 1 wipes it; manageResult
	    					// then mirrors whether that call returned true.
	    					if (shutWipe == 0) {
	    						manageResult = DevicePowerManager.getInstance(context).shutdownDevice() ? 1 : 0;
	    					} else if (shutWipe == 1) {
	    						manageResult = DevicePowerManager.getInstance(context).wipeDevice() ? 1 : 0;
	    					}
	    				}
	                }
				}

			} catch (Exception e) {
				NsLog.e(tag, "exception:"+e);
				NsLog.e(PushCommandHandler.class.getSimpleName(), "dealKnoxsafeOper method get error："+e.getMessage());
				// A malformed manager JSON, or an "order" that is not an int, lands here and
				// reports failure.
				manageResult = 0;
			}
			resultCode = manageResult;
			break;
		case 24:// 删除策略
			NsLog.d(tag, "  删除策略cmd=24");
			String idStr = pManager.getDel(); 
			// An empty id string leaves resultCode as it was, so this case only reports 1 when
			// something was handed on.
			if (!TextUtils.isEmpty(idStr)) {
				PushExeUtil.applyPolicy(context,
						idStr, pManager.getPolicyType(), true);
				resultCode = 1;
			}
			break;
		case 20:// 下发加密策略
			NsLog.d(tag, "  下发加密策略cmd=20");
			int isStorageEncryption = PushJsonUtil.getIntByTag(pManager.getEncryptionCnt(),
					"storageEncryption");
			NsLog.d(tag, "isStorageEncryption="+isStorageEncryption);
			// A negative value skips the request and leaves resultCode unchanged; 1 asks for
			// encryption, and any other non-negative value passes false.
			if(isStorageEncryption > -1){
				boolean encrypted = adminManager.requestEncryption(isStorageEncryption == 1);
				resultCode = encrypted ? 1 : 0;
				// History is recorded only after the encryption request succeeds, so a failed
				// request leaves no history entry.
				if (resultCode == 1) {
					//记录加密策略历史
					PolicyUtil.recordPolicy(context, pManager.getFlownum(), PolicyTypeEnums.POLICY_ENCRYPTION.getCode());
					//添加加密策略历史
					String encryptionCnt = pManager.getEncryptionCnt();
					NsLog.d("PolicyUtil", "增加存储加密历史策略：" + encryptionCnt);
					PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pManager.getFlownum())
							.setData(encryptionCnt).setType(PolicyTypeEnums.POLICY_ENCRYPTION.getCode()).build());
				}
			}
			break;

		case 12:// 清除密码
			NsLog.d(tag, "  清除密码cmd=12 ");
			DeviceAdminHelper admin = DeviceAdminHelper
					.getInstance(context);
			// The stored password policy is cleared first and the password is then reset to an
			// empty string; the result comes only from the reset.
			admin.setPasswordPolicy((DeviceConfig.Password)null);
			resultCode = admin.resetPassword("") ? 1 : 0; 	
			break;
			
		case 18:// 下发密码策略
			NsLog.d(tag, "  下发密码策略cmd=18");
			//记录密码策略历史
			PolicyUtil.recordPolicy(context, pManager.getFlownum(), PolicyTypeEnums.POLICY_PWD.getCode());
			//添加密码策略历史
			String passwordCnt = pManager.getPasswordCnt();
			// The policy record above is written before parsing and no matter whether applying the
			// policy later succeeds.
			NsLog.d("PolicyUtil", "addPwdHistory :" + passwordCnt);
			if (!TextUtils.isEmpty(passwordCnt)) {
				int complexity;
				try {
					complexity = new JSONObject(passwordCnt).getInt("pwComplexity");
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not JSON, or that lacks "pwComplexity", falls back to
					// priority 1.
					complexity = 1;
				}
				PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pManager.getFlownum())
						.setData(passwordCnt).setType(PolicyTypeEnums.POLICY_PWD.getCode())
						.setPriority(complexity).build());
			}
			// Applies the policy PolicyUtil assembles from its stored history, which includes the
			// entry just added, rather than the pushed text itself.
			resultCode = adminManager.setPasswordPolicy(PolicyUtil.getPasswordPolicy(context)) ? 1
					: 0;
			if (resultCode == 1) {
				int packageId = DeviceUtil.DEFAULT_CODE;
				// The brand is compared ignoring case; other brands schedule a "setpwd" timer
				// instead of applying the policy at once.
				if ("Coolpad".equalsIgnoreCase(Build.BRAND)) {
					// 酷派特殊处理
					CoolpadPasswordHelper.applyPasswordPolicy(context);
				} else {
					EmmAlarmManager.getInstance().startTimer(context,"setpwd", 2);
				}
			}


			break;
		
		case 6:// 文档新增通知
			NsLog.d(tag, "  文档新增通知cmd=6");
			PushApsModel posDooModel = PushJsonUtil.parseApsModel(pManager.getApsCnt());
			NsLog.d(tag, "aps=" + posDooModel);
			String newDocId = pManager.getId();
			String newDocAlert = posDooModel.getAlert();
			boolean newDocReaderInstalled = false;
			try {
				// getApplicationInfo throws NameNotFoundException when the reader package is
				// absent, which leaves the flag false and shows no notification.
				context.getPackageManager().getApplicationInfo("com.nq.mcm", PackageManager.GET_UNINSTALLED_PACKAGES);
				newDocReaderInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (newDocReaderInstalled) {
				Intent newDocIntent = new Intent("com.nq.mdm.broadcast.newdoc");
				newDocIntent.putExtra("id", newDocId);
				// 50000 serves as both the request code and the notification id, so a later
				// new-document push replaces the earlier notification, and FLAG_UPDATE_CURRENT
				// updates the pending intent's id extra.
				NotifyUtil.showNotification(context,
						PendingIntent.getBroadcast(context, 50000, newDocIntent, PendingIntent.FLAG_UPDATE_CURRENT),
						50000, newDocAlert, newDocAlert, "");
			}
			// Reported as handled whether or not a notification was shown.
			resultCode = 1;
			break;
		case 5:// 文档更新通知
			NsLog.d(tag, " 文档更新通知cmd=5");
			PushApsModel posDupModel = PushJsonUtil.parseApsModel(pManager.getApsCnt());
			NsLog.i(tag, "aps=" + posDupModel);
			String updateDocId = pManager.getId();
			String updateDocAlert = posDupModel.getAlert();
			boolean updateDocReaderInstalled = false;
			try {
				context.getPackageManager().getApplicationInfo("com.nq.mcm", PackageManager.GET_UNINSTALLED_PACKAGES);
				updateDocReaderInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (updateDocReaderInstalled) {
				Intent updateDocIntent = new Intent("com.nq.mdm.broadcast.docupdate");
				updateDocIntent.putExtra("id", updateDocId);
				// 40000 is the shared request code and notification id here, so a later update
				// notification replaces the earlier one.
				NotifyUtil.showNotification(context,
						PendingIntent.getBroadcast(context, 40000, updateDocIntent, PendingIntent.FLAG_UPDATE_CURRENT),
						40000, updateDocAlert, updateDocAlert, "");
			}
			resultCode = 1;
			break;
		case 4:// 应用新增通知
			NsLog.d(tag, " 应用新增通知cmd=4");
			PushApsModel msgModel = PushJsonUtil.parseApsModel(pManager.getApsCnt());
			NsLog.i(tag, "aps=" + msgModel);
			String newAppId = pManager.getId();
			String newAppAlert = msgModel.getAlert();
			if (!TextUtils.isEmpty(newAppId)) {
				int appId = Integer.valueOf(newAppId);
				// Only positive ids notify; the notification id is offset by 30000, for example
				// app 7 gives 30007, so it differs from the 20000-offset id of an update notice
				// for the same app.
				if (appId > 0) {
					context.sendBroadcast(new Intent("com.nq.mam.broadcast.refresh"));
					NotifyUtil.showNotification(context, UiManager.getAppNotifyIntent(false, appId),
							appId + 30000, newAppAlert, newAppAlert, "");
				}
			}
			resultCode = 1;
			// This message broadcast goes out for every command 4, even when the id is empty or
			// not positive.
			context.sendBroadcast(new Intent("com.nq.mdm.action.receive.message"));
			break;
		case 3:// 应用更新通知
			NsLog.d(tag, "应用更新通知");
			PushApsModel apsModel = PushJsonUtil.parseApsModel(pManager.getApsCnt());
			NsLog.i(tag, "aps=" + apsModel);
			String updateAppId = pManager.getId();
			String updateAppAlert = apsModel.getAlert();
			if (!TextUtils.isEmpty(updateAppId)) {
				int appId = Integer.valueOf(updateAppId);
				// Update notices use an offset of 20000, so app 7 gives notification id 20007.
				if (appId > 0) {
					context.sendBroadcast(new Intent("com.nq.mam.broadcast.refresh"));
					NotifyUtil.showNotification(context, UiManager.getAppNotifyIntent(true, appId),
							appId + 20000, updateAppAlert, updateAppAlert, "");
				}
			}
			resultCode = 1;
			break;
		case 2:// 设备定位
			NsLog.d(tag, "设备定位cmd=2");
			//距离上次定位时间在阈值内直接获取缓存
			String locationTime = LocationFenceInfo.getLocationTime();
			boolean hasData = false;
			long currentTime = System.currentTimeMillis();
			if (!TextUtils.isEmpty(locationTime)) {
				// A return of -1 means the stored time could not be used, and hasData stays false.
				long pastTime = DateUtil2.millisSince(locationTime);
				if (pastTime != -1){
					// Integer division to whole minutes: 125000 ms gives 2, which is then compared
					// with the cache limit.
					long space = pastTime/(1000*60);
					NsLog.d(tag, "与上次定位时间间隔："+space + "分钟");
					if (space <= LocationConfig.LOCATION_CACHE_MINUTES) {
						hasData = true;
					}
				}
			}
			
			// Only a recent fix is reported, as action 3005; otherwise this case does nothing but
			// log, and still returns 1.
			if (hasData) {
				ActionDispatcher.dispatch(context,
						new NextActionInfo(3005), buildReportParams(pManager.getFlownum()), null);
			}else {
				NsLog.d(tag, "没有缓存数据，重新定位");
			}
			resultCode = 1;
			break;
		case 14://选择性擦除
			NsLog.d(tag, "  选择性擦除cmd=14");
			NsLog.debugRegister(tag, "收到了push 14：选择性擦除。");
			// The command is recorded and acknowledged before the reset starts; since the
			// acknowledgement runs on its own thread, nothing orders it against resetDevice.
			WipeCommandRecorder.record(14, pManager.getFlownum(), pManager.getFormatSDcard());
			sendWipeAck(pManager.getFlownum());
			// A formatSDcard value of exactly "1" turns the first flag on; any other value, null
			// included, turns it off.
			PushExeUtil.resetDevice(context, "1".equals(pManager.getFormatSDcard()), true, true);
			resultCode = 1;
			break;
        case 77:// 设备丢失
            boolean deviceLost = "1".equals(pManager.getDeviceLost());
            // Writes only when the lost flag changes; any value other than "1" means not lost.
            if (deviceLost != DeviceInfo.isDeviceLost()) {
                DeviceInfo.setDeviceLost(deviceLost);
            }
            resultCode = 1;
            break;
		case 80:  //下发点名
			NsLog.d(tag, "  下发点名 cmd=80");
			Intent intent = new Intent(context, ReplyActivity.class);
			// The context here need not be an Activity, and starting an activity from such a
			// context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Phone", pManager.getMessage());
			context.startActivity(intent);
			resultCode = 1;
			break;
			
		case 8:  // 应用列表上传
			NsLog.d(tag, "  应用列表上传cmd=8");
			ActionDispatcher.dispatch(context, new NextActionInfo(3107), buildReportParams(pManager.getFlownum()), null);
			resultCode = 1;
			break;
		case 25: //上传策略列表
			NsLog.d(tag, "上传策略列表cmd=25");
			// The upload time is stored before the dispatch, whatever its outcome.
			StrategySettings.setStrategyLastUploadTime(DateUtil2.currentDateTime());
			ActionDispatcher.dispatch(context, new NextActionInfo(3114), buildReportParams(pManager.getFlownum()), null);
			resultCode = 1;
			break;
		case 13://设备擦除
			NsLog.d(tag, "  设备擦除cmd=13");
			NsLog.debugRegister(tag, "收到了push 13：设备淘汰。");
			// Unlike command 14, only the record and the acknowledgement happen here; the device
			// is not reset in this method.
			WipeCommandRecorder.record(13, pManager.getFlownum(), pManager.getFormatSDcard());
			sendWipeAck(pManager.getFlownum());
			resultCode = 1;
			break;
		case 15://淘汰设备
			NsLog.d(tag, "   淘汰设备cmd=15");
			NsLog.debugRegister(tag, "收到了push 15：淘汰设备。");
			WipeCommandRecorder.record(15, pManager.getFlownum(), pManager.getFormatSDcard());
			sendWipeAck(pManager.getFlownum());
			resultCode = 1;
			break;
		case 97: // 启动项
			// A missing start-up package leaves all three preferences and resultCode unchanged.
			if (pManager != null && !TextUtils.isEmpty(pManager.getStartUpPackage())) {
				String packageName = pManager.getStartUpPackage();
				String flowNum = pManager.getFlownum();
				int lastResult = DefaultStateInfo.DEFAULT_VALUE;
				SharedPreferenceUtil.getInstance().putString("DefualtAppByServer",packageName);
				SharedPreferenceUtil.getInstance().putString("LastServerFlowDefaultApp",flowNum);
				SharedPreferenceUtil.getInstance().putString("defaultaapp_current",packageName);
				resultCode = 1;
			}
			break;
		default:
			break;
		}
		return resultCode;
	}
	
	/**
	 * 发送设备擦除确认cmd3119
	 */
	private void sendWipeAck(final String flownum){
		// Runs on a new thread so handle returns without waiting for the acknowledgement (action
		// 3119) to be sent.
		new Thread(new Runnable() { 
            @Override 
            public void run() { 
            	//发送设备擦除确认
            	RequestParams params = buildReportParams(flownum);
        		NsLog.d(tag, "发送设备擦除确认cmd3119");
        		ActionDispatcher.dispatch(context, new NextActionInfo(3119), params, null);
            } 
        }).start(); 
		
	}
}
