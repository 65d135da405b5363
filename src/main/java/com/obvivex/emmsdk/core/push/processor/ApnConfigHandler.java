/*
 * Applies or withdraws APN settings pushed for a flow number through HuaWeiPolicyManager. handle
 * turns each HuaWeiApn into a string map. For each map it updates every existing matching APN, or
 * adds a new one and records the new IDs in policy history under POLICY_EMUI_CONFIG_APN. When the
 * push carries no APNs, the history rows for that flow number are read back, each stored ID is
 * deleted through the manager, and then the rows are removed.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.component.net.response.info.HuaWeiApn;
import com.obvivex.emmsdk.component.policy.PolicyContentBuilder;
import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.component.policy.PolicyUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.plugin.huawei.HuaWeiPolicyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApnConfigHandler extends PushCommandHandler2 {
	
	public ApnConfigHandler(Context context){
		super(context);
	}
		
	@Override
	public int handle(PushModel pushModel) {
		// Every path that finishes without an exception sets this to 1, because a non-null apnList
		// always holds at least one entry.
		int retCode = 0;
		
		NsLog.d(tag, "====exePushCmd===" + (pushModel.getHuaWeiApnList() != null && pushModel.getHuaWeiApnList().size() > 0 ? pushModel.getHuaWeiApnList().get(0) : "no apn"));
		List<HuaWeiApn> pushApnList = pushModel.getHuaWeiApnList();
		List<Map<String, String>> apnList = null;
		// A null or empty list leaves apnList null, which selects the removal branch below.
		if(pushApnList != null && pushApnList.size()>0){
			apnList = new ArrayList<>();
			Map<String, String> tmp = null;
			for(HuaWeiApn apn : pushApnList){
				tmp = new HashMap<>();
				// The APN value fills both the name and apn keys.
				tmp.put("name", apn.apn);
				tmp.put("apn", apn.apn);
				tmp.put("user", apn.userName);
				tmp.put("password", apn.password);
				tmp.put("proxy", apn.proxy);
				// String concatenation turns the flag into text, so a flag of 1 becomes "1", which
				// is compared against "1" below.
				tmp.put("default_apn", "" + apn.defaultApn);
				tmp.put("port", "" + apn.proxyPort);
				apnList.add(tmp);
			}
		}
		
		if(apnList != null){
			String preferApnId = "";
			for(Map<String, String> apn : apnList){
				String isSetDefaultApn = apn.get("default_apn");
				// The flag is taken out before the map is used to query, update or add, so it is
				// not passed on as an APN field.
				apn.remove("default_apn");
				
				// Matching APNs are updated in place without a history row, so a later removal
				// push for this flow number does not delete them.
				List<String> apnIds = HuaWeiPolicyManager.getInstance(context).queryApn(apn);
				if(apnIds != null && apnIds.size() > 0){
					NsLog.d(tag, "====updateOldApn===queryOldApn==" + (apnIds.size() > 0 ? apnIds.get(0) : "no apnId"));
					for(String id : apnIds){
						HuaWeiPolicyManager.getInstance(context).updateApn(apn, id);
						if("1".equals(isSetDefaultApn)){
							preferApnId = id;
						}
					}
				}else{
					// The add call yields no ID, so the new APN is looked up again with the same
					// map.
					HuaWeiPolicyManager.getInstance(context).addAPN(apn);
					apnIds = HuaWeiPolicyManager.getInstance(context).queryApn(apn);
					if(apnIds != null && apnIds.size() > 0){
						NsLog.d(tag, "====addNewApn===queryNewApn==" + (apnIds.size() > 0 ? apnIds.get(0) : "no apnId"));
						for(String id : apnIds){
							NsLog.d("PolicyUtil", "addEMUIConfigApnHistory：" + id);
							PolicyUtil.addCommonHistory(context, new PolicyContentBuilder().setFlowNum(pushModel.getFlownum())
									.setData(id)
									.setType(PolicyTypeEnums.POLICY_EMUI_CONFIG_APN.getCode()).build());
							if("1".equals(isSetDefaultApn)){
								preferApnId = id;
							}
						}
					}
				}
				
				NsLog.d(tag, "====setPreferApn===apnId==" + preferApnId);
				// Only a non-empty ID, set when an entry's flag was "1", is made the preferred
				// APN.
				if(!TextUtils.isEmpty(preferApnId)){
					HuaWeiPolicyManager.getInstance(context).setPreferApn(preferApnId);
				}
				
				retCode = 1;
			}
		}else{
			NsLog.d(tag, "====exePushCmd===deleteHistoryEMUIConfigApn==");
			String flowNum = pushModel.getFlownum();
			NsLog.d("PolicyUtil", "step 1.删除该flowNum曾下发的EMUI APN策略：" + flowNum);
			// Each DATA value is an APN ID that the add path stored for this flow number and type.
			Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[] { "DATA" },
					"FLOW_NUM=? and TYPE=" + PolicyTypeEnums.POLICY_EMUI_CONFIG_APN.getCode(),
					new String[] { String.valueOf(flowNum) }, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					String apnId = cursor.getString(0);
					NsLog.d("PolicyUtil", "step 2. 通过AIDL远程服务删除EMUI APN  ID:" + apnId);
					HuaWeiPolicyManager.getInstance(context).deleteApn(apnId);
				}
				cursor.close();
			}
			NsLog.d("PolicyUtil", "step 3.删除本地历史记录表：" + flowNum);
			// The rows are deleted only after the APNs they name, so the IDs are still readable
			// while deleting.
			context.getContentResolver().delete(ProviderUris.policyHistoryUri,
					"FLOW_NUM=? and TYPE=" + PolicyTypeEnums.POLICY_EMUI_CONFIG_APN.getCode(),
					new String[] { String.valueOf(flowNum) });
			retCode = 1;
		}
		
		return retCode;
	}

}
