/*
 * Applies connectivity restrictions in response to intents whose processType extra selects mobile
 * data, Wi-Fi, Bluetooth or a fence refresh, each handled on the IntentService worker thread. The
 * mobile, Wi-Fi and Bluetooth handlers combine two DisableStatus sources: one from pushed
 * restriction policies and one built from active fence policies. They act when either source
 * disables the feature. All three stand down while the recoveryHuaWei preference is set or the
 * user manager reports vacation. The exception is a mobile data quota violation, which cuts
 * cellular data regardless.
 */
package com.obvivex.emmsdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.obvivex.emm.support.util.NetworkUtil;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.base.model.fence.FenceModel;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.core.db.FencePolicyDao;
import com.obvivex.emmsdk.dgec.dgeb.FenceRestrictionHelper;
import com.obvivex.emmsdk.core.fence.FenceDisableStatusParser;
import com.obvivex.emmsdk.business.push.PushExeUtil;
import com.obvivex.emmsdk.util.StrategyUtil;
import com.obvivex.emmsdk.util.StrategyUtil.DisableStatus;

import java.util.List;

public class FenceListenService extends IntentService {
	private static final String TAG = FenceListenService.class.getSimpleName();
	/**
	 * Read once, when this instance is constructed; a later change to the preference is not seen
	 * by this instance.
	 */
	private boolean recoveryHuaWeiFlag = SharedPreferenceUtil.getInstance()
			.getBoolean("recoveryHuaWei", Boolean.FALSE);

	public FenceListenService() {
		super("com.nq.mdm.FenceListenService");
	}
	
	/**
	 * 构建电子围栏的禁用状态
	 */
	private DisableStatus buildFenceDisableStatus(Context context) {
		// Starts from a fresh default DisableStatus, so a null policy list still yields a usable
		// object. A non-null list, even an empty one, goes to the parser instead.
		DisableStatus fenceDisableStatus = new DisableStatus();//电子围栏导致相关功能限制状态
		List<FenceModel> fenceModelList = new FencePolicyDao().getActivePolicies(context);// 电子围栏策略列表
		if (fenceModelList != null) {
			NsLog.d(TAG, "getFenceDisableStatus,fence model is not null");
			fenceDisableStatus = new FenceDisableStatusParser().getFenceDisableStatus(fenceModelList);
		} 
		return fenceDisableStatus;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing extra reads as -1 and, like any value outside 1 to 4, falls through the switch
		// with no action.
		int processType = intent.getIntExtra("processType", -1);
		switch (processType) {
			case 1:
				processMobileConnect();
				break;
			case 2:
				processWifiConnect();
				break;
			case 3:
				processBluetooth();
				break;
			case 4:
				refreshSituation();
				break;
		}
	}

	
	/**
	 * 刷新当前围栏情况，并执行围栏对应动作
	 */
	private void refreshSituation() {
		FenceRestrictionHelper.getInstance(getApplicationContext()).refreshRestrictions();
	}

	/**
	 * 处理蓝牙开启
	 */
	private void processBluetooth() {
		Context context = getApplicationContext();
		try {
			DisableStatus policyDisableStatus = PushExeUtil.getRestrictionPolicy(context);//策略导致相关功能限制状态
			//电子围栏导致相关功能限制状态
			DisableStatus fenceDisableStatus = buildFenceDisableStatus(context);
			
			NsLog.d(TAG, "processBluetooth,policyDisableStatus:" + policyDisableStatus.toString());
			NsLog.d(TAG, "processBluetooth,fenceDisableStatus:" + fenceDisableStatus.toString());
			
			DeviceAdminHelper adminHelper = DeviceAdminHelper.getInstance(context);
			// Bluetooth is switched off only when the recovery flag is clear, there is no user
			// manager or the user is not on vacation, and at least one source disables it. For
			// example, a fence disabling Bluetooth while the policy allows it still switches it
			// off.
			if (!recoveryHuaWeiFlag && (EmmSDK.getUserManager() == null || !EmmSDK.getUserManager().isUserVacation()) 
					&& (policyDisableStatus.isBluetoothDisabled || fenceDisableStatus.isBluetoothDisabled) ) {
						NsLog.d(TAG, "当前策略对蓝牙进行了限制，开始关闭蓝牙！");
						adminHelper.restrictBluetooth(0, new DisableStatus[0]);
			}
		} catch (Exception e) {
			NsLog.d(TAG, "processBluetooth exception:" + e);
			e.printStackTrace();
		}
	}

	/**
	 * 处理wifi连接
	 */
	private void processWifiConnect(){
		Context context = getApplicationContext();
		try {
			DisableStatus policyDisableStatus = PushExeUtil.getRestrictionPolicy(context);//策略导致相关功能限制状态
			//电子围栏导致相关功能限制状态
			DisableStatus fenceDisableStatus = buildFenceDisableStatus(context);
			
			NsLog.d(TAG, "processWifiConnect,policyDisableStatus:" + policyDisableStatus.toString());
			NsLog.d(TAG, "processWifiConnect,fenceDisableStatus:" + fenceDisableStatus.toString());
			
			// Uses the same gating as the Bluetooth handler, with the Wi-Fi flags of both sources.
			if (!recoveryHuaWeiFlag && (EmmSDK.getUserManager() == null || !EmmSDK.getUserManager().isUserVacation()) 
					&& (fenceDisableStatus.isWifiDisabled || policyDisableStatus.isWifiDisabled) ) {
						NsLog.d(TAG, "start disable wifi network");
						// Cellular data is turned on first when mobile is not already connected,
						// and only then is Wi-Fi switched off.
						if (!NetworkUtil.isMobileConnected(context)) {
							DeviceAdminHelper.enableCellularData(context, true);
						}
						DeviceAdminHelper.getInstance(context);
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						if (wifiManager != null) {
							wifiManager.setWifiEnabled(false);
						}
			}
		} catch (Exception e) {
			NsLog.d(TAG, "processWifiConnect exception:" + e);
		}
	}

	/**
	 * 处理移动网络连接
	 */
	private void processMobileConnect() {
		Context context = getApplicationContext();
		try {
			// A mobile data quota violation takes priority: cellular data is disabled without
			// consulting the recovery flag, the vacation state or either DisableStatus.
			if (StrategyUtil.hasMobileDataViolation(context)) {
				NsLog.d(TAG, "数据流量超额违规，禁用流量数据");
				DeviceAdminHelper.enableCellularData(context.getApplicationContext(), false);
			}else {
				DisableStatus policyDisableStatus = PushExeUtil.getRestrictionPolicy(context);//策略导致相关功能限制状态
				//电子围栏导致相关功能限制状态
				DisableStatus fenceDisableStatus = buildFenceDisableStatus(context);
				
				NsLog.d(TAG, "processMobileConnect,policyDisableStatus:" + policyDisableStatus.toString());
				NsLog.d(TAG, "processMobileConnect,fenceDisableStatus:" + fenceDisableStatus.toString());
				
				// Cellular data is left alone whenever either source disables Wi-Fi, since
				// processWifiConnect turns cellular data on in that case. For example, a policy
				// disabling both Wi-Fi and cellular leaves cellular on here.
				if (!policyDisableStatus.isWifiDisabled && !fenceDisableStatus.isWifiDisabled 
						&& !recoveryHuaWeiFlag && (EmmSDK.getUserManager() == null || !EmmSDK.getUserManager().isUserVacation()) 
						&& (policyDisableStatus.isCellularDisabled || fenceDisableStatus.isCellularDisabled) ) {
							NsLog.d(TAG, "start disable mobile network");
							DeviceAdminHelper.enableCellularData(context.getApplicationContext(), false);
				}
			}
		} catch (Exception e) {
			NsLog.d(TAG, "processMobileConnect exception:" + e);
		}
	}
}
