/*
 * Replaces the Bluetooth whitelist pushed for a flow number. handle reads the JSON lists stored in
 * policy history for that flow number and type, merges them, deletes those rows, and removes the
 * merged devices through HuaWeiPolicyManager. It then stores the pushed JSON string as the new
 * history row and adds the parsed list to the whitelist. The stored DATA is the raw pushed JSON,
 * which is why the next push can parse it back with GsonUtil.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙白名单配置策略
 */
public class BluetoothWhiteListHandler extends PushCommandHandler2 {

	public BluetoothWhiteListHandler(Context context) {
		super(context);
	}

	@Override
	public int handle(PushModel pushModel) {
		NsLog.d(tag, "下发华为配置策略中的蓝牙白名单配置策略");
		int retCode = 0;

		String bluetoothWhiteListConfig = null;
		if (pushModel != null) {
			bluetoothWhiteListConfig = pushModel.getHuaWeiBluetoothWhiteListConfig();
			NsLog.d(tag, "====bluetoothWhiteListConfig====" + bluetoothWhiteListConfig);

			NsLog.d("PolicyUtil", "step 1.查询该flowNum曾下发的EMUI 蓝牙白名单策略：" + pushModel.getFlownum());
			Cursor result = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[] { "DATA" },
					"FLOW_NUM=? and TYPE="
							+ PolicyTypeEnums.POLICY_EMUI_CONFIG_BLUETOOTH_WHITE_LIST.getCode(),
					new String[] { String.valueOf(pushModel.getFlownum()) }, null);
			// With a null cursor the history delete and the device removal are both skipped.
			if (result != null) {
				List<String> list = new ArrayList<String>();
				List<String> bluetoothList = null;
				while (result.moveToNext()) {
					final String whiteListJson = result.getString(0);
					NsLog.d("PolicyUtil", "step 1. 查询的EMUI蓝牙白名单：" + whiteListJson);
					// Empty DATA values are skipped; each JSON array is parsed and appended, so
					// rows ["x"] and ["y"] merge into ["x","y"].
					if (!TextUtils.isEmpty(whiteListJson)) {
						bluetoothList = GsonUtil.fromJson2(whiteListJson, List.class);
						list.addAll(bluetoothList);
					}
				}
				
				result.close();
				
				NsLog.d("PolicyUtil", "step 2.删除本地历史记录表：" + pushModel.getFlownum());
				context.getContentResolver().delete(ProviderUris.policyHistoryUri,
						"FLOW_NUM=? and TYPE="
								+ PolicyTypeEnums.POLICY_EMUI_CONFIG_BLUETOOTH_WHITE_LIST.getCode(),
						new String[] { String.valueOf(pushModel.getFlownum()) });
				
				NsLog.d("PolicyUtil", "step 3. 通过AIDL远程服务删除EMUI蓝牙白名单");
				// Runs even when no row matched, in which case the list is empty.
				HuaWeiPolicyManager.getInstance(context).removeBluetoothDevicesFromWhiteList(list);
			}

			NsLog.d("PolicyUtil", "addEMUIConfigBluetoothWhiteListHistory：" + bluetoothWhiteListConfig);
			PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pushModel.getFlownum())
			        .setData(bluetoothWhiteListConfig)
			        .setType(PolicyTypeEnums.POLICY_EMUI_CONFIG_BLUETOOTH_WHITE_LIST.getCode()).build());
			
			// The new list is parsed from the same string just written to history.
			final List<String> list = GsonUtil.fromJson2(bluetoothWhiteListConfig, List.class);
			boolean result1 = HuaWeiPolicyManager.getInstance(context).addBluetoothDevicesToWhiteList(list);
			// Only this add decides the result; the removal steps above do not affect it.
			retCode = result1 ? 1 : 0;
			NsLog.d(tag, " ===addBluetoothDevicesToWhiteList result===" + result1);
		}
		return retCode;
	}

	
}
